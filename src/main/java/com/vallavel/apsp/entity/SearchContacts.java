/*
 * Holds one ResultDataBean pairing a long lastId with a list of ListsBean rows, each a userId with
 * nickName and picPath strings. Accessors only read and assign fields.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class SearchContacts extends BaseEntityModel {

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
         * Defaults to 0; not derived from the rows.
         */
        private long lastId;
        /**
         * The caller's list reference is kept, not copied.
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
         * Static nested, so rows can be made without an outer instance.
         */
        public static class ListsBean {
            private long userId;
            private String nickName;
            private String picPath;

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
        }
    }
}
