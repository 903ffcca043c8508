/*
 * Holds a single device name string, which is null until set.
 */
package com.vallavel.apsp.entity.other;

public class DeviceType {

    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
