/*
 * Holds one ResultDataBean made of a long lastId and a list of ListsBean entries. Each entry
 * carries an id, a url, a picture path, a read count, a time string, a title and a className
 * string. Every field is reached through plain getters and setters with no parsing or validation.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class KnowledgeModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Not computed from the list; it is 0 when never set.
         */
        private long lastId;
        /**
         * Null until set, and stored by reference.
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

        public static class ListsBean {
            private long id;
            private String url;
            private String picPath;
            /**
             * An int counter that nothing here increments; it changes only through setReadNum.
             */
            private int readNum;
            /**
             * Held as text with no date parsing, so sorting on it compares strings unless the
             * reader parses them first.
             */
            private String createTime;
            private String title;
            /**
             * An ordinary string field with no link to java.lang.Class or getClass.
             */
            private String className;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public int getReadNum() {
                return readNum;
            }

            public void setReadNum(int readNum) {
                this.readNum = readNum;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }
        }
    }
}
