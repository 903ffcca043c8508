/*
 * Holds one ResultDataBean with a long lastId and a list of ListsBean rows. Each row has a long
 * id, content, specialistName and createTime strings, and a list of picture paths. Getters and
 * setters only read and assign fields.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class MyQuestionModel extends BaseEntityModel {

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
         * Defaults to 0 and is stored independently of the rows.
         */
        private long lastId;
        /**
         * The caller's list reference is kept as is, not copied.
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
            private String content;
            private String specialistName;
            private String createTime;
            /**
             * Unlike several sibling rows there is no single picPath string here, only this list,
             * which is null when never set.
             */
            private List<String> picPathList;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSpecialistName() {
                return specialistName;
            }

            public void setSpecialistName(String specialistName) {
                this.specialistName = specialistName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public List<String> getPicPathList() {
                return picPathList;
            }

            public void setPicPathList(List<String> picPathList) {
                this.picPathList = picPathList;
            }
        }
    }
}
