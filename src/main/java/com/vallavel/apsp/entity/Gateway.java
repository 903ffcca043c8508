/*
 * Holds a list of ResultDataBean records, each with an id, a serial number, a name, a type name,
 * an int type and a from string. Only the nested bean declares Serializable, so a single record
 * can be serialized on its own, apart from the list holder.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;
import java.util.List;

public class Gateway extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    /**
     * Every field is a primitive or a String, which keeps the declared Serializable workable
     * without extra handling.
     */
    public static class ResultDataBean implements Serializable {
        private long gatewayId;
        private long gatewaySn;
        private String deviceName;
        /**
         * deviceTypeName and deviceType are held separately; nothing here derives one from the
         * other or keeps them in step.
         */
        private String deviceTypeName;
        private int deviceType;
        /**
         * A free-form string that is null until set.
         */
        private String from;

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

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }
    }
}
