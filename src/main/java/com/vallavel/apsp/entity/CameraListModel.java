/*
 * Holds a list of cameras. Each camera is tied to a block by blockId and blockName, and carries a
 * serial, a validate code, a channel number, a name and an image address.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class CameraListModel extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * id and blockId are longs, and both read 0 when never set; blockId and blockName together
         * name the block the camera belongs to.
         */
        private long id;
        private long blockId;
        private String blockName;
        private String deviceSerial;
        private String validateCode;
        /**
         * channelNo is a primitive int, so a missing value reads 0.
         */
        private int channelNo;
        private String deviceName;
        /**
         * The field and its accessors are spelled picAdress, so callers must use getPicAdress and
         * setPicAdress as written.
         */
        private String picAdress;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getBlockId() {
            return blockId;
        }

        public void setBlockId(long blockId) {
            this.blockId = blockId;
        }

        public String getBlockName() {
            return blockName;
        }

        public void setBlockName(String blockName) {
            this.blockName = blockName;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public String getValidateCode() {
            return validateCode;
        }

        public void setValidateCode(String validateCode) {
            this.validateCode = validateCode;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getPicAdress() {
            return picAdress;
        }

        public void setPicAdress(String picAdress) {
            this.picAdress = picAdress;
        }
    }
}
