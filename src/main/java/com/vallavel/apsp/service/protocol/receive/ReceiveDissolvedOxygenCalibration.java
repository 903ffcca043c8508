/*
 * Handles a function 0x06 reply from sub-address 0x01 with category 0x13; the constructor keeps
 * the frame and runs Process, which reads the tag and then sets resultData to this object.
 */
package com.vallavel.apsp.service.protocol.receive;

/**
 * 溶解氧校准
 */

public class ReceiveDissolvedOxygenCalibration extends ReceiveBase {
    public ReceiveDissolvedOxygenCalibration(ReceiveFirst receiveFirst) {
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
        resultData = this;
    }
}
