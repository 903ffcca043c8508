/*
 * Encodes a pH calibration request for the sensor at sub-address 2 as a Modbus write-register
 * frame with CRC appended; the frame is built during construction and read back through
 * resultData.
 */
package com.vallavel.apsp.service.protocol.send;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * ph校准
 */
public class SendPHCalibration extends SendBase {
    private byte[] result = null;
    public SendPHCalibration(SendFirst sendFirst)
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
        // Only tags 1, 2, 3 and 0x0A produce a frame; any other tag leaves result null.
        switch (_sendFirst.tag){
            case 0x01:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x02:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x03:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x0A:
                result = CRCCheck.CheckAssemble(sendData);
                break;
        }
    }
    private void Result() {
        resultData = result;
    }

}
