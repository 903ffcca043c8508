/*
 * User profile response. It extends BaseEntityModel and adds one nested resultData bean that holds
 * the profile fields, which are user id, picture path, nick and real names, address and email.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;

public class UserInfo extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Implements Serializable, so a profile can be passed straight to ACache.put, which accepts
     * only Serializable values.
     */
    public static class ResultDataBean implements Serializable {
        /**
         * A primitive long, so a response without an id reads as 0 rather than null.
         */
        private long userId;
        private String picPath;
        private String nickName;
        private String realName;
        private String address;
        private String email;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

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

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
