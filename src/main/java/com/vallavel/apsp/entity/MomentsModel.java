/*
 * Holds one ResultDataBean describing a single record: a long userId, several strings, an int
 * replyNum and a list of picture paths. Unlike the list models there is no lastId or row list.
 * Getters return fields unchanged and setters only assign them.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class MomentsModel extends BaseEntityModel {

    /**
     * Null until set, since nothing here creates a ResultDataBean.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Defaults to 0 if never set, which looks the same to a caller as a stored 0.
         */
        private long userId;
        private String picPath;
        private String nickName;
        private String content;
        private String createTime;
        /**
         * Stored as given rather than counted from any list, so it need not match anything else in
         * the bean.
         */
        private int replyNum;
        /**
         * The setter stores the caller's list itself, so both sides share one list; it stays null
         * if never set.
         */
        private List<String> picPaths;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getReplyNum() {
            return replyNum;
        }

        public void setReplyNum(int replyNum) {
            this.replyNum = replyNum;
        }

        public List<String> getPicPaths() {
            return picPaths;
        }

        public void setPicPaths(List<String> picPaths) {
            this.picPaths = picPaths;
        }
    }
}
