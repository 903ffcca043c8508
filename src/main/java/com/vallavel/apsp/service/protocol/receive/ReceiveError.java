/*
 * Stands for a frame that failed the CRC test; it stores the frame, runs Process and exposes
 * itself as resultData so callers can still reach the frame.
 */
package com.vallavel.apsp.service.protocol.receive;

/**
 * 错误反馈结果
 */

public class ReceiveError extends ReceiveBase {

    public ReceiveError(ReceiveFirst receiveFirst){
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

    private void Result() {
        resultData = this;
    }

    private void Analytic() {

    }
}
