/*
 * Response model for one person's profile: a single ResultDataBean with follow and state codes, an
 * identity name, a description, a picture path, nick and remark names, and three counters. It is a
 * plain holder in which each accessor stores or returns a field unchanged, with no validation or
 * derived values.
 */
package com.vallavel.apsp.entity;

public class PersonalModel extends BaseEntityModel {

    /**
     * Null until set; callers must check before reading profile fields.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Implements neither Serializable nor Parcelable, unlike the list beans in the sensor and
     * collector models, so it cannot be placed in an Intent extra unchanged.
     */
    public static class ResultDataBean {
        /**
         * follow and state are bare int codes that this class neither interprets nor range-checks.
         * Because 0 is both the default and a possible value, an unset field looks the same as a
         * received 0.
         */
        private int follow;
        private String idetityName;
        private String describe;
        /**
         * The three counters default to 0 when never set, and nothing stops a negative value from
         * being stored.
         */
        private int commNum;
        private int collNum;
        private int questionNum;
        private String picPath;
        private String nickName;
        private String remarkName;
        private int state;

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }


        public String getIdetityName() {
            return idetityName;
        }

        public void setIdetityName(String idetityName) {
            this.idetityName = idetityName;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public int getCommNum() {
            return commNum;
        }

        public void setCommNum(int commNum) {
            this.commNum = commNum;
        }

        public int getCollNum() {
            return collNum;
        }

        public void setCollNum(int collNum) {
            this.collNum = collNum;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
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

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
