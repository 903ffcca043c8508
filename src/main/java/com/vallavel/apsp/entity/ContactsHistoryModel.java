/*
 * Holds a list of history entries, each with an id, a nickname, an image path, text content, an
 * int state and its creation time as text. Here resultData is the list itself, with no lastId,
 * unlike ContactsListModel.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class ContactsHistoryModel extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private long id;
        private String nickName;
        private String createTime;
        private String content;
        private String picPath;
        /**
         * state reads 0 when never set, and its values are not interpreted in this class.
         */
        private int state;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
