package com.vallavel.apsp.service.protocol.send;

/**
 * 命令解析基类
 */
public abstract class SendBase {
    public SendFirst _sendFirst;
    public Object resultData;
    public abstract  void Process();

    /**
     * Modbus write single register: address, 0x06, register = category, value = tag; the meter
     * echoes the frame.
     */
    protected byte[] writeRegisterFrame() {
        return new byte[]{(byte) _sendFirst.subAddress, 0x06, 0x00, (byte) _sendFirst.category, 0x00, (byte) _sendFirst.tag};
    }

}
