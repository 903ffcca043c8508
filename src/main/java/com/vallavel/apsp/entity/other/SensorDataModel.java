/*
 * Batch of sensor readings for one gateway and device type, where each entry gives a sensor type
 * id, a channel number and a value.
 */
package com.vallavel.apsp.entity.other;

import java.util.List;

public class SensorDataModel {

    /**
     * An int here, while DevSendCommad and DevTimeSpan store gateway serials as long; a serial
     * above Integer.MAX_VALUE does not fit.
     */
    private int gatewaySN;
    private int deviceType;
    private List<SensorDataBean> sensorData;

    public int getGatewaySN() {
        return gatewaySN;
    }

    public void setGatewaySN(int gatewaySN) {
        this.gatewaySN = gatewaySN;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<SensorDataBean> getSensorData() {
        return sensorData;
    }

    public void setSensorData(List<SensorDataBean> sensorData) {
        this.sensorData = sensorData;
    }

    public static class SensorDataBean {

        private int sensorTypeID;
        private int channelNumber;
        /**
         * Stored as a double, so a decimal reading may not be held exactly.
         */
        private double value;

        public int getSensorTypeID() {
            return sensorTypeID;
        }

        public void setSensorTypeID(int sensorTypeID) {
            this.sensorTypeID = sensorTypeID;
        }

        public int getChannelNumber() {
            return channelNumber;
        }

        public void setChannelNumber(int channelNumber) {
            this.channelNumber = channelNumber;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }
}
