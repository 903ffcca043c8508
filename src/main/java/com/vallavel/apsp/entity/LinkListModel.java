/*
 * Holds a list of ResultDataBean records, each with a long user id, a nickname, a picture path and
 * an identity name, all passed through plain accessors.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class LinkListModel extends BaseEntityModel {

    /**
     * Null until set, and kept by reference, so callers share the same list.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Defaults to 0 when never set, so a 0 here may mean the id was never filled.
         */
        private long userId;
        private String nickName;
        private String picPath;
        private String identityName;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getIdentityName() {
            return identityName;
        }

        public void setIdentityName(String identityName) {
            this.identityName = identityName;
        }
    }
}
