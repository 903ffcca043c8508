package com.vallavel.apsp.service.protocol.send;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * 溶解氧校准
 */
public class SendDissolvedOxygenCalibration extends SendBase {
    private byte[] result = null;
    public SendDissolvedOxygenCalibration(SendFirst sendFirst)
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
        // Modbus write single register: address, 0x06, register = category, value = tag; the
        // meter echoes the frame.
        byte[] sendData = new byte[]{(byte) _sendFirst.subAddress, 0x06, 0x00, (byte) _sendFirst.category, 0x00, (byte) _sendFirst.tag};
        switch (_sendFirst.tag){
            case 0x0A:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 1:
                result = CRCCheck.CheckAssemble(sendData);
                break;
        }
    }
    private void Result(){

        resultData = result;
    }

}
