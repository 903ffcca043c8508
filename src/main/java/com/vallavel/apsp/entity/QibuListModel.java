/*
 * Holds one ResultDataBean with a long lastId and a list of ListsBean rows. Each row has nickName,
 * fishName and createTime strings, a double harvestWeight and an int harvestNumber. Accessors only
 * read and assign fields.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class QibuListModel extends BaseEntityModel {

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
         * Defaults to 0 and is stored alongside the rows without being derived from them.
         */
        private long lastId;
        /**
         * Shared by reference with whatever list the caller passed in.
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
         * Rows carry no id field.
         */
        public static class ListsBean {
            private String nickName;
            private String fishName;
            /**
             * A double, so fractional values such as 2.5 are kept, while harvestNumber is a whole
             * int.
             */
            private double harvestWeight;
            /**
             * Stored independently of harvestWeight; nothing here relates the two.
             */
            private int harvestNumber;
            private String createTime;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getFishName() {
                return fishName;
            }

            public void setFishName(String fishName) {
                this.fishName = fishName;
            }

            public double getHarvestWeight() {
                return harvestWeight;
            }

            public void setHarvestWeight(double harvestWeight) {
                this.harvestWeight = harvestWeight;
            }

            public int getHarvestNumber() {
                return harvestNumber;
            }

            public void setHarvestNumber(int harvestNumber) {
                this.harvestNumber = harvestNumber;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
