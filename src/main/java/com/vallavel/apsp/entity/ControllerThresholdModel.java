/*
 * Holds one ResultDataBean in which a single double threshold and an int limit type sit beside a
 * list of SensorListBean entries. Each entry names a channel, a sensor type id and a sensor name.
 * No SensorListBean carries its own threshold, so there is one threshold and one limit type for
 * the whole list.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class ControllerThresholdModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Null until set, and stored by reference.
         */
        private List<SensorListBean> sensorList;
        /**
         * A double, so fractional limits are kept; it is 0.0 if never set.
         */
        private double threshold;
        /**
         * A bare int code with no range check here.
         */
        private int limitValueType;

        public List<SensorListBean> getSensorList() {
            return sensorList;
        }

        public void setSensorList(List<SensorListBean> sensorList) {
            this.sensorList = sensorList;
        }

        public double getThreshold() {
            return threshold;
        }

        public void setThreshold(double threshold) {
            this.threshold = threshold;
        }

        public int getLimitValueType() {
            return limitValueType;
        }

        public void setLimitValueType(int limitValueType) {
            this.limitValueType = limitValueType;
        }

        /**
         * A static nested class, so instances need no enclosing ResultDataBean object.
         */
        public static class SensorListBean {
            private int channelNo;
            private int sensorTypeId;
            private String sensorName;

            public int getChannelNo() {
                return channelNo;
            }

            public void setChannelNo(int channelNo) {
                this.channelNo = channelNo;
            }

            public int getSensorTypeId() {
                return sensorTypeId;
            }

            public void setSensorTypeId(int sensorTypeId) {
                this.sensorTypeId = sensorTypeId;
            }

            public String getSensorName() {
                return sensorName;
            }

            public void setSensorName(String sensorName) {
                this.sensorName = sensorName;
            }
        }
    }
}
