/*
 * Response model listing control equipment records. Each record ties an equipment serial and name
 * to a gateway id and serial, a control id, a channel number, a device type and a current state.
 * Records are Serializable and hold only primitives and one String, so a whole record can be
 * passed in an Intent extra.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;
import java.util.List;

public class SensorCtrlListModel extends BaseEntityModel {

    /**
     * Null until setResultData runs, not an empty list.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean implements Serializable {
        private long id;
        private long controlEquipmentSn;
        private String equipmentName;
        /**
         * equipmentState is a bare int code that this class assigns no meaning and does not
         * range-check. A record never given a state reads as 0.
         */
        private int equipmentState;
        /**
         * gatewayId and gatewaySn are separate longs, and nothing here links or checks one against
         * the other.
         */
        private long gatewayId;
        private long gatewaySn;
        private long controlId;
        /**
         * An int channel number, the same type as channelNo in BlockSensorModel, so values from
         * the two models compare directly.
         */
        private int channelNo;
        /**
         * An int here, while BlockSensorModel stores its deviceType as a String, so matching the
         * two needs a conversion first.
         */
        private int deviceType;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getControlEquipmentSn() {
            return controlEquipmentSn;
        }

        public void setControlEquipmentSn(long controlEquipmentSn) {
            this.controlEquipmentSn = controlEquipmentSn;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
        }

        public int getEquipmentState() {
            return equipmentState;
        }

        public void setEquipmentState(int equipmentState) {
            this.equipmentState = equipmentState;
        }

        public long getGatewayId() {
            return gatewayId;
        }

        public void setGatewayId(long gatewayId) {
            this.gatewayId = gatewayId;
        }

        public long getGatewaySn() {
            return gatewaySn;
        }

        public void setGatewaySn(long gatewaySn) {
            this.gatewaySn = gatewaySn;
        }

        public long getControlId() {
            return controlId;
        }

        public void setControlId(long controlId) {
            this.controlId = controlId;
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
    }
}
