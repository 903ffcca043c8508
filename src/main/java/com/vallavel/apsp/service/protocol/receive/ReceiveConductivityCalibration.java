/*
 * Handles the reply routed here for function code 0x06 from sub-address 0x03: the constructor
 * keeps the frame and runs Process, which reads its tag, telling 0x31 from 0x32, and then calls
 * Result.
 */
package com.vallavel.apsp.service.protocol.receive;

/**
 * 电导率校准
 */

public class ReceiveConductivityCalibration extends ReceiveBase {

    public ReceiveConductivityCalibration(ReceiveFirst receiveFirst) {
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
        switch (tag) {
            case 0x31:
                break;

            case 0x32:
                break;
        }
    }

    private void Result() {

    }
}
