/*
 * Reads a signal strength as the decimal integer after the colon in the frame text; resultData
 * gets that boxed Integer, not this object, and non-numeric text throws NumberFormatException.
 */
package com.vallavel.apsp.service.protocol.receive;

/**
 * 信号强度接收
 */

public class ReceiveSignalIntensity extends ReceiveBase {
    public int signalIntensity;

    public ReceiveSignalIntensity(ReceiveFirst receiveFirst) {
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
        String resultStr = new String(super._receiveFirst.data);

        signalIntensity = Integer.parseInt(resultStr.split(":")[1]);
    }

    private void Result() {
        resultData = signalIntensity;
    }
}
