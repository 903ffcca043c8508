/*
 * Holds a list of ResultDataBean records, each pairing an id and a serial number with a name and a
 * channel count; the outer object only stores and returns that list.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class ControllerListMode extends BaseEntityModel {

    /**
     * Null until set. The setter keeps the given reference rather than a copy, so changes a caller
     * makes to that list show up here.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private long id;
        private long controllerSn;
        private String deviceName;
        /**
         * An int total that is not checked against anything; it is 0 if never set.
         */
        private int channelNoSum;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getControllerSn() {
            return controllerSn;
        }

        public void setControllerSn(long controllerSn) {
            this.controllerSn = controllerSn;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getChannelNoSum() {
            return channelNoSum;
        }

        public void setChannelNoSum(int channelNoSum) {
            this.channelNoSum = channelNoSum;
        }
    }
}
