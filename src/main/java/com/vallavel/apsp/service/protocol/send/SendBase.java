package com.vallavel.apsp.service.protocol.send;

/**
 * 命令解析基类
 */
public abstract class SendBase {
    public SendFirst _sendFirst;
    public Object resultData;
    public abstract  void Process();

}
