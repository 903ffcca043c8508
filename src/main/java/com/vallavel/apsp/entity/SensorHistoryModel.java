/*
 * Carries a list of sensor readings on top of BaseEntityModel, each reading a plain bean of time,
 * value, sensor id and sensor type id. No logic runs here, so any parsing or checking falls to the
 * callers.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class SensorHistoryModel extends BaseEntityModel {


    /**
     * Null until setResultData is called; the getter returns the stored list itself, so edits made
     * through it change this model.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Kept as text; no date parsing is done here.
         */
        private String createTime;
        private double val;
        private long sensorId;
        private int sensorTypeId;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getVal() {
            return val;
        }

        public void setVal(double val) {
            this.val = val;
        }

        public long getSensorId() {
            return sensorId;
        }

        public void setSensorId(long sensorId) {
            this.sensorId = sensorId;
        }

        public int getSensorTypeId() {
            return sensorTypeId;
        }

        public void setSensorTypeId(int sensorTypeId) {
            this.sensorTypeId = sensorTypeId;
        }
    }
}
