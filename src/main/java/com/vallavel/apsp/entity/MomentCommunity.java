/*
 * Holds one ResultDataBean with a long lastId and a list of ListsBean entries. Each entry carries
 * its own id, a user id, a nickname, content, a time string, a picture path and an int child
 * count. The classes store values only and perform no validation.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class MomentCommunity extends BaseEntityModel {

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
            private long userId;
            private String nickName;
            private String content;
            private String createTime;
            /**
             * Holds a single path string, so each entry carries at most one picture reference
             * here.
             */
            private String picPath;
            /**
             * A stored count, not computed from any list here, so it can differ from the number of
             * child entries a caller actually loads.
             */
            private int childCount;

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

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public int getChildCount() {
                return childCount;
            }

            public void setChildCount(int childCount) {
                this.childCount = childCount;
            }
        }
    }
}
