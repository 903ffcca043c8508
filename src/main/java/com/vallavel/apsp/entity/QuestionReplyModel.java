/*
 * Holds one ResultDataBean pairing a long lastId with a list of ListsBean rows. Each row has a
 * long userId, content, userName, createTime and picPath strings, and an int isSpecialist. Getters
 * return fields unchanged and setters only assign them.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class QuestionReplyModel extends BaseEntityModel {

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
         * Defaults to 0 and is stored apart from the rows.
         */
        private long lastId;
        /**
         * Kept by reference, so changes to the caller's list show up here.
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
         * Rows carry no id field of their own, only userId.
         */
        public static class ListsBean {
            private long userId;
            private String content;
            private String userName;
            private String createTime;
            private String picPath;
            /**
             * An int rather than a boolean, so any int is stored; an unset row reports 0.
             */
            private int isSpecialist;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public int getIsSpecialist() {
                return isSpecialist;
            }

            public void setIsSpecialist(int isSpecialist) {
                this.isSpecialist = isSpecialist;
            }
        }
    }
}
