/*
 * Builds a CRC-terminated Modbus write-register frame for the conductivity sensor from the
 * address, category and tag held in SendFirst, accepting only tags 1, 2 and 0x0A.
 */
package com.vallavel.apsp.service.protocol.send;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * 电导率校准
 */
public class SendConductivityCalibration extends SendBase {
    private byte[] result = null;
    public SendConductivityCalibration(SendFirst sendFirst)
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
        byte[] sendData = writeRegisterFrame();
        // Any other tag leaves result null, so resultData is null and the caller gets no frame.
        switch (_sendFirst.tag){
            case 1:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 2:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x0A:
                result = CRCCheck.CheckAssemble(sendData);
                break;
        }
    }
    private void Result(){

        resultData = result;
    }
}
