/*
 * Carries a list of integer time spans for one controlled channel on a controller under a gateway,
 * plus a device type and an addition value. It only stores data.
 */
package com.vallavel.apsp.entity.other;

import java.util.List;

public class DevTimeSpan {

    private long gatewaySN;
    private int deviceType;
    private long controllerSN;
    /**
     * An int here but a long in DevSendCommad, so values need a cast to pass between the two.
     */
    private int addition;
    private int controlledChannel;
    private List<Integer> timespan;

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

    public int getControlledChannel() {
        return controlledChannel;
    }

    public void setControlledChannel(int controlledChannel) {
        this.controlledChannel = controlledChannel;
    }

    public int getAddition() {
        return addition;
    }

    public void setAddition(int addition) {
        this.addition = addition;
    }

    public List<Integer> getTimespan() {
        return timespan;
    }

    /**
     * Null until set; the getter returns the stored list itself, so changes made through it reach
     * this object.
     */
    public void setTimespan(List<Integer> timespan) {
        this.timespan = timespan;
    }
}
