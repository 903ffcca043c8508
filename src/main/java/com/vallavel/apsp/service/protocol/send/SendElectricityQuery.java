package com.vallavel.apsp.service.protocol.send;

/**
 * 单次电量查询
 */
public class SendElectricityQuery extends SendBase {
    private byte[] result = null;
    public SendElectricityQuery(SendFirst sendFirst)
    {
        _sendFirst = sendFirst;
        Process();
    }
    @Override
    public void Process() {
        Analytic();
        Result();
    }
    private void Analytic(){
        // ADC voltage query of the Bluetooth module (pin 4); it answers "OK+ADC4:<volts>".
        result = "AT+ADC4?".getBytes();
    }
    private void Result() {
        resultData = result;
    }
}
