/*
 * Command payload addressed by gateway serial, device type and controller serial, with a list of
 * channel and state pairs in command.
 */
package com.vallavel.apsp.entity.other;

import java.util.List;

public class DevSendCommad {


    private long gatewaySN;
    private int deviceType;
    private long controllerSN;
    private long identity;
    private List<ResultDataBean> command;

    public long getGatewaySN() {
        return gatewaySN;
    }

    public void setGatewaySN(long gatewaySN) {
        this.gatewaySN = gatewaySN;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getControllerSN() {
        return controllerSN;
    }

    public void setControllerSN(long controllerSN) {
        this.controllerSN = controllerSN;
    }

    /**
     * Reads and writes the identity field despite its name; no accessor is named after identity,
     * so code that goes through accessors sees it as addition.
     */
    public long getAddition() {
        return identity;
    }

    public void setAddition(long identity) {
        this.identity = identity;
    }

    public List<ResultDataBean> getCommand() {
        return command;
    }

    public void setCommand(List<ResultDataBean> command) {
        this.command = command;
    }

    /**
     * Fields are public and also have accessors, so both paths reach the same values; both default
     * to 0.
     */
    public static class ResultDataBean {
        public int state;
        public int channel;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
