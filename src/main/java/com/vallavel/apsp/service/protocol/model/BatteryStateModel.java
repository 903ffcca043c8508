/*
 * Holds a decoded battery status: a version number and two flags that ReceiveBatteryState sets
 * together from the low four bits of the status byte.
 */
package com.vallavel.apsp.service.protocol.model;

public class BatteryStateModel extends ReceiveBaseModel {
    /**
     * 电池版本
     */
    private int version;

    /**
     * 是否充电状态
     */
    private boolean isChargingState;

    /**
     * 是否充满电
     */
    private boolean isFull;

    /**
     * Ranges from 1 to 8, because the parser adds one to a three-bit field.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isChargingState() {
        return isChargingState;
    }

    public void setChargingState(boolean chargingState) {
        isChargingState = chargingState;
    }

    /**
     * True only for status code 4; codes other than 2, 4 and 6 leave both flags at their initial
     * false.
     */
    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }
}
