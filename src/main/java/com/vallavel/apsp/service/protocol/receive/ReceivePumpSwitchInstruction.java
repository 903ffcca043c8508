/*
 * Handles a function 0x06 reply from sub-address 0x01 with category 0x14; the constructor keeps
 * the frame and runs Process, which reads its tag.
 */
package com.vallavel.apsp.service.protocol.receive;

/**
 * 泵开关指令
 */

public class ReceivePumpSwitchInstruction extends ReceiveBase {
    public ReceivePumpSwitchInstruction(ReceiveFirst receiveFirst) {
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
        int tag = super._receiveFirst.tag;
    }

    private void Result() {

    }
}
