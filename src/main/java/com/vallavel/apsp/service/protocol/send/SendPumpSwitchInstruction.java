/*
 * Turns a pump command on sub-address 1, category 0x14, into a write-register frame with CRC,
 * built at construction and stored in resultData.
 */
package com.vallavel.apsp.service.protocol.send;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * 水泵开关指令
 */
public class SendPumpSwitchInstruction extends SendBase {
    private byte[] result = null;
    public SendPumpSwitchInstruction(SendFirst sendFirst)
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
        // Tag 0 or 1 is the register value sent; the empty default leaves resultData null for any
        // other tag.
        switch (_sendFirst.tag){
            case 0x00:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            case 0x01:
                result = CRCCheck.CheckAssemble(sendData);
                break;
            default:
        }
    }
    private void Result(){

        resultData = result;
    }
}
