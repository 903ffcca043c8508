/*
 * Builds the ORP instruction as a write-register frame: address, function 6, category as register
 * and tag as value, followed by the two-byte CRC from CRCCheck, computed once in the constructor.
 */
package com.vallavel.apsp.service.protocol.send;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * ORP指令
 */
public class SendOrp extends SendBase {
    private byte[] result = null;
    public SendOrp(SendFirst sendFirst)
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
        // Tags 1 to 7 and 0x0A are accepted; e.g. tag 5 on sub-address 4 with category c gives 04
        // 06 00 c 00 05 plus CRC, while tag 8 leaves resultData null.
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
            case 0x04:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x05:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x06:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x07:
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
