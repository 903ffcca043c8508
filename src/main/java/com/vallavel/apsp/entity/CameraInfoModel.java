/*
 * Holds one camera's status, serial, name and model under BaseEntityModel's state and message.
 */
package com.vallavel.apsp.entity;

public class CameraInfoModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * status is the camera's own int value, separate from the answer's state inherited from
         * BaseEntityModel; both read 0 when never set.
         */
        private int status;
        private String deviceSerial;
        private String deviceName;
        private String model;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }
}
