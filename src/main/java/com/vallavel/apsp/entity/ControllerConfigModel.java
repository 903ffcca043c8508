/*
 * Wraps one ResultDataBean record of ids, serial numbers, a name and small int codes. The outer
 * object only stores and returns that record. Every field is read and written through plain
 * accessors, with no checks or conversion.
 */
package com.vallavel.apsp.entity;

public class ControllerConfigModel extends BaseEntityModel {

    /**
     * Null until setResultData is called, so callers must check it before reading any nested
     * field.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * A flat record with no behaviour. Its long and int fields default to 0 when never set, so 0
     * cannot be told apart from an absent value here.
     */
    public static class ResultDataBean {
        private long id;
        private String equipmentName;
        private int channelNo;
        private int deviceType;
        /**
         * gatewaySn and gatewayId are separate longs, and so are controlEquipmentSn and controlId;
         * nothing here keeps either pair consistent.
         */
        private long gatewaySn;
        private long gatewayId;
        private long controlEquipmentSn;
        private long controlId;
        /**
         * Stored as a bare int with no range check; the meaning of each value is decided wherever
         * it is read.
         */
        private int controlMode;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public long getGatewaySn() {
            return gatewaySn;
        }

        public void setGatewaySn(long gatewaySn) {
            this.gatewaySn = gatewaySn;
        }

        public long getGatewayId() {
            return gatewayId;
        }

        public void setGatewayId(long gatewayId) {
            this.gatewayId = gatewayId;
        }

        public long getControlEquipmentSn() {
            return controlEquipmentSn;
        }

        public void setControlEquipmentSn(long controlEquipmentSn) {
            this.controlEquipmentSn = controlEquipmentSn;
        }

        public long getControlId() {
            return controlId;
        }

        public void setControlId(long controlId) {
            this.controlId = controlId;
        }

        public int getControlMode() {
            return controlMode;
        }

        public void setControlMode(int controlMode) {
            this.controlMode = controlMode;
        }
    }
}
