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
        result = "".getBytes();
    }
    private void Result() {
        resultData = result;
    }
}
