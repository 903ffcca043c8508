/*
 * Result of a QR code lookup: a State code and a Message string that wrap one ResultDataBean with
 * product identity, type and serial, batch, QR image path, channel count and description. It does
 * not extend BaseEntityModel. It declares its own status fields instead, with capitalised names.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;

public class QRCode {

    /**
     * The fields start with capitals, so a lower-case setter parameter such as state never shadows
     * them, and the setters assign without this.
     */
    private int State;
    private String Message;
    /**
     * Null until set, so callers must check it before reading product details.
     */
    private ResultDataBean ResultData;

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public void setResultData(ResultDataBean resultData) {
        ResultData = resultData;
    }

    /**
     * Serializable and holding only primitives and Strings, so one record can be passed on whole.
     */
    public static class ResultDataBean implements Serializable {
        private String Id;
        /**
         * An int, unlike the long serial numbers in the sensor models, so values above 2147483647
         * cannot be held.
         */
        private int ProductSN;
        private int ProductType;
        private String createTime;
        private String ProductName;
        private String Batch;
        private String QrcodePath;
        private int ChannelNOSum;
        private String describe;
        public String getId() {
            return Id;
        }

        /**
         * Here the parameter has the field's exact name Id, so this. is required; without it the
         * assignment would only overwrite the parameter.
         */
        public void setId(String Id) {
            this.Id = Id;
        }

        public int getProductSN() {
            return ProductSN;
        }

        public void setProductSN(int ProductSN) {
            this.ProductSN = ProductSN;
        }

        public int getProductType() {
            return ProductType;
        }

        public void setProductType(int ProductType) {
            this.ProductType = ProductType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getBatch() {
            return Batch;
        }

        public void setBatch(String Batch) {
            this.Batch = Batch;
        }

        public String getQrcodePath() {
            return QrcodePath;
        }

        public void setQrcodePath(String QrcodePath) {
            this.QrcodePath = QrcodePath;
        }

        public int getChannelNOSum() {
            return ChannelNOSum;
        }

        public void setChannelNOSum(int ChannelNOSum) {
            this.ChannelNOSum = ChannelNOSum;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
