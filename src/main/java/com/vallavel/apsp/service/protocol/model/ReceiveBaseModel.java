package com.vallavel.apsp.service.protocol.model;

/**
 * Result of parsing one device frame: a result code with its message, plus battery level and
 * signal strength when the frame carries them.
 */
public class ReceiveBaseModel {
    private int code;
    private String msg;
    private int electricity;
    private int signalIntensity;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getElectricity() {
        return electricity;
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public int getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(int signalIntensity) {
        this.signalIntensity = signalIntensity;
    }
}
