/*
 * Response model that carries a single object, not a list, of four integer settings: upload
 * interval, alter interval, and upper and lower limit flags. Its nested bean implements neither
 * Serializable nor Parcelable, so it cannot go into an Intent extra unchanged.
 */
package com.vallavel.apsp.entity;

public class GatewayAlarmModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * No units or allowed ranges are enforced here. Every field is 0 until set, so an unset
         * value cannot be told apart from a 0 that was received.
         */
        private int uploadInterval;
        private int alterInterval;
        private int upperLimitFlag;
        private int lowerLimitFlag;

        public int getUploadInterval() {
            return uploadInterval;
        }

        public void setUploadInterval(int uploadInterval) {
            this.uploadInterval = uploadInterval;
        }

        public int getAlterInterval() {
            return alterInterval;
        }

        public void setAlterInterval(int alterInterval) {
            this.alterInterval = alterInterval;
        }

        public int getUpperLimitFlag() {
            return upperLimitFlag;
        }

        public void setUpperLimitFlag(int upperLimitFlag) {
            this.upperLimitFlag = upperLimitFlag;
        }

        public int getLowerLimitFlag() {
            return lowerLimitFlag;
        }

        public void setLowerLimitFlag(int lowerLimitFlag) {
            this.lowerLimitFlag = lowerLimitFlag;
        }
    }
}
