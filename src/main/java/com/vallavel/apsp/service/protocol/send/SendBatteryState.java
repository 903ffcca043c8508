/*
 * Builds the battery-charge query as the raw ASCII bytes of an AT command, with no Modbus address
 * or CRC, and exposes them through resultData.
 */
package com.vallavel.apsp.service.protocol.send;

/**
 * 电池充电状态查询
 */
public class SendBatteryState extends SendBase {
    private byte[] result = null;
    public SendBatteryState(SendFirst sendFirst)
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
        result = "AT+COL??".getBytes();
    }
    private void Result() {
        resultData = result;
    }
}
