/*
 * Builds the signal-strength query as the ASCII bytes of an AT command, sent without address or
 * CRC, and publishes them via resultData.
 */
package com.vallavel.apsp.service.protocol.send;

/**
 * 信号强度查询
 */
public class SendSignalIntensity extends SendBase {
    private byte[] result = null;
    public SendSignalIntensity(SendFirst sendFirst)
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

        result = "AT+RSSI?".getBytes();
    }
    private void Result(){
        resultData = result;
    }
}
