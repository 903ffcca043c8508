/*
 * Turns a reported voltage into a battery percentage. The constructor runs Process immediately:
 * the text after the colon is scaled, rounded and looked up in a descending threshold table, and
 * the object itself becomes resultData, with electricity holding the percentage.
 */
package com.vallavel.apsp.service.protocol.receive;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 电量查询接收类
 */

public class ReceiveElectricityQuery extends ReceiveBase {

    public int electricity  = 0;

    public ReceiveElectricityQuery(ReceiveFirst receiveFirst) {
        super._receiveFirst = receiveFirst;
        Process();
    }

    /**
     * 解析过程
     */
    @Override
    public void Process() {
        Analytic();
        Result();
    }

    private void Analytic() {
        String resultStr = new String(super._receiveFirst.data);

        String voltage = resultStr.split(":")[1];
        // US symbols keep the decimal separator a dot, so the formatted text parses back with
        // Double.parseDouble under any default locale; the value is rounded to two places before
        // comparison.
        DecimalFormat myformat =new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double dVoltage = (Double.parseDouble(voltage) * 1.492);
        dVoltage = Double.parseDouble(myformat.format(dVoltage));

        // Thresholds are checked from highest down and the first match wins: a reading of 2.78
        // becomes 4.14776, rounds to 4.15 and yields 99; anything under 3.60 yields 1, never 0.
        if (dVoltage >= 4.16){
            electricity = 100;
        }else if (dVoltage >= 4.15){
            electricity = 99;
        }else if (dVoltage >= 4.14){
            electricity = 97;
        }else if (dVoltage >= 4.1){
            electricity = 92;
        }else if (dVoltage >= 4.08){
            electricity = 90;
        }else if (dVoltage >= 4.05){
            electricity = 87;
        }else if (dVoltage >= 4.03){
            electricity = 85;
        }else if (dVoltage >= 3.97){
            electricity = 80;
        }else if (dVoltage >= 3.90){
            electricity = 75;
        }else if (dVoltage >= 3.87){
            electricity = 65;
        }else if (dVoltage >= 3.84){
            electricity = 60;
        }else if (dVoltage >= 3.81){
            electricity = 55;
        }else if (dVoltage >= 3.79){
            electricity = 50;
        }else if (dVoltage >= 3.76){
            electricity = 45;
        }else if (dVoltage >= 3.74){
            electricity = 35;
        }else if (dVoltage >= 3.72){
            electricity = 25;
        }else if (dVoltage >= 3.71){
            electricity = 20;
        }else if (dVoltage >= 3.65){
            electricity = 15;
        }else if (dVoltage >= 3.60){
            electricity = 5;
        }else {
            electricity = 1;
        }
    }

    private void Result() {
        resultData = this;
    }
}
