/*
 * Holds one ResultDataBean for a single record: picPath, askName, content and createTime strings,
 * an int answerNumber and a list of picture paths. There is no id or lastId. Accessors only read
 * and assign fields.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class QuestionModel extends BaseEntityModel {

    /**
     * Null until setResultData is called.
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
        private String askName;
        private String content;
        private String createTime;
        /**
         * Stored as given and defaults to 0; nothing here counts replies.
         */
        private int answerNumber;
        /**
         * The setter shares the caller's list rather than copying it, and the field stays null if
         * never set.
         */
        private List<String> picPathList;

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getAskName() {
            return askName;
        }

        public void setAskName(String askName) {
            this.askName = askName;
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

        public int getAnswerNumber() {
            return answerNumber;
        }

        public void setAnswerNumber(int answerNumber) {
            this.answerNumber = answerNumber;
        }

        public List<String> getPicPathList() {
            return picPathList;
        }

        public void setPicPathList(List<String> picPathList) {
            this.picPathList = picPathList;
        }
    }
}
