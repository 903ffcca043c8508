/*
 * Base for parsed device replies: subclasses receive the frame in _receiveFirst, and Process
 * publishes a result in resultData.
 */
package com.vallavel.apsp.service.protocol.receive;

public abstract class ReceiveBase {
    /**
     * 代表解析结果
     */
    public Object resultData;
    /**
     * 用来装载上一次解析过的数据
     */
    public ReceiveFirst _receiveFirst;

    /**
     * 解析过程
     */
    public abstract void Process();
}
