/*
 * Holds one ResultDataBean with a long lastId and a list of ListsBean entries. Each entry has
 * content text, a time string, an int content type, two long ids and a single name string. Only
 * one name is stored for the two ids, so no name for secondId is kept here.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class MessageModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Not derived from the list; it is 0 when never set.
         */
        private long lastId;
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

        public static class ListsBean {
            /**
             * Held as a String whatever contentType holds; nothing here interprets it by type.
             */
            private String content;
            private String createTime;
            /**
             * An int code with no range check; it is 0 when never set.
             */
            private int contentType;
            /**
             * firstId and secondId are independent longs, both 0 when unset, and no rule here ties
             * them together.
             */
            private long firstId;
            private long secondId;
            private String firstName;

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

            public int getContentType() {
                return contentType;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            public long getFirstId() {
                return firstId;
            }

            public void setFirstId(long firstId) {
                this.firstId = firstId;
            }

            public long getSecondId() {
                return secondId;
            }

            public void setSecondId(long secondId) {
                this.secondId = secondId;
            }

            public String getFirstName() {
                return firstName;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }
        }
    }
}
