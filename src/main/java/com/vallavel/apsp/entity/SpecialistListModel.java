/*
 * Holds one ResultDataBean pairing a long lastId with a list of ListsBean rows, each with two long
 * ids and name, position and picPath strings. Getters return fields unchanged and setters only
 * assign them.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class SpecialistListModel extends BaseEntityModel {

    /**
     * Null until setResultData runs.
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
         * Defaults to 0 and is independent of the rows.
         */
        private long lastId;
        /**
         * The setter stores the caller's list reference directly.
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
         * Static nested, so rows can exist on their own.
         */
        public static class ListsBean {
            private long id;
            /**
             * A separate long from id; the class never compares or links the two.
             */
            private long userId;
            private String name;
            private String position;
            private String picPath;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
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
