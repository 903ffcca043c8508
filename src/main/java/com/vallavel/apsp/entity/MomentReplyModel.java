/*
 * Holds one ResultDataBean with a long lastId and a list of ListsBean entries. Each entry carries
 * two user ids and two nicknames, told apart only by a 2 suffix, plus content, a time string and
 * one picture path. Entries have no id of their own, and no field here links them to a
 * MomentCommunity entry.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class MomentReplyModel extends BaseEntityModel {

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
             * userId pairs with nickName, and userId2 pairs with nickName2. Each pair is set field
             * by field, so keeping an id and its name in step is up to the caller.
             */
            private long userId;
            /**
             * An unset second id reads as 0, the same as a stored 0.
             */
            private long userId2;
            private String nickName;
            private String nickName2;
            private String content;
            private String createTime;
            /**
             * One path string only; it is null when never set.
             */
            private String picPath;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public long getUserId2() {
                return userId2;
            }

            public void setUserId2(long userId2) {
                this.userId2 = userId2;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getNickName2() {
                return nickName2;
            }

            public void setNickName2(String nickName2) {
                this.nickName2 = nickName2;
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
        }
    }
}
