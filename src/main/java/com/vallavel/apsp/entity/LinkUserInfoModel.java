/*
 * Holds one ResultDataBean with a picture path, a nickname, a phone, an int isExit code and an
 * authority string, all through plain accessors.
 */
package com.vallavel.apsp.entity;

public class LinkUserInfoModel extends BaseEntityModel {

    /**
     * Null until set; check it before reading nested fields.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private String picPath;
        private String nickName;
        /**
         * Kept as a String, which preserves leading zeros and symbols that a numeric type would
         * lose.
         */
        private String phone;
        /**
         * An int rather than a boolean; it is 0 when never set, so an unset value reads the same
         * as a stored 0.
         */
        private int isExit;
        /**
         * Stored as one string with no parsing.
         */
        private String authority;

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getIsExit() {
            return isExit;
        }

        public void setIsExit(int isExit) {
            this.isExit = isExit;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }
    }
}
