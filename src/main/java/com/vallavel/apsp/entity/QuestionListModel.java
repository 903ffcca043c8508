/*
 * Holds one ResultDataBean pairing a long lastId with a list of ListsBean rows. Each row has two
 * long ids, several strings, an int answerNumber, a list of picture paths and a single picPath
 * string. Getters and setters only read and assign, so counts and lists are never reconciled.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class QuestionListModel extends BaseEntityModel {

    /**
     * Null until set.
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
         * Defaults to 0; not computed from row ids.
         */
        private long lastId;
        /**
         * The caller's list reference is stored directly.
         */
        private List<ListsBean> lists;

        public long getLastId() {
            return lastId;
        }

        public void setLastId(long lastId) {
            this.lastId = lastId;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        /**
         * Static nested, so a row can be built without an outer instance.
         */
        public static class ListsBean {
            private long id;
            /**
             * A separate long from id; the class never compares or links the two.
             */
            private long askId;
            private String content;
            private String askName;
            private String createTime;
            /**
             * Stored as given, not taken from any list size, so it defaults to 0 even when other
             * fields are set.
             */
            private int answerNumber;
            /**
             * Null when never set; kept apart from the single picPath below.
             */
            private List<String> picPathList;
            /**
             * Set independently of picPathList, so it need not be one of its entries.
             */
            private String picPath;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getAskId() {
                return askId;
            }

            public void setAskId(long askId) {
                this.askId = askId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAskName() {
                return askName;
            }

            public void setAskName(String askName) {
                this.askName = askName;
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

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }
        }
    }
}
