/*
 * Page of warning records. It extends BaseEntityModel, and its resultData pairs a lastId value
 * with a list of warning rows, each naming its block and sensor, the value seen, a range value, a
 * type and a creation time.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class WarningModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Unlike the beans in UserInfo and VersionUpdate, this one is not Serializable, so it cannot
     * be handed to ACache.put as it stands.
     */
    public static class ResultDataBean {
        private long lastId;
        /**
         * Left null when the response has no list, so callers must check before iterating an empty
         * page.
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
         * All numeric fields are primitives, so a key missing from the response reads as 0 or 0.0
         * rather than null, and a missing id cannot be told apart from id 0.
         */
        public static class ListsBean {
            private long id;
            private long blockId;
            /**
             * An int flag rather than a boolean, so any value the server sends, not only 0 and 1,
             * is kept as received.
             */
            private int isExist;
            /**
             * Kept as the server's text, and nothing here parses it into a date.
             */
            private String createTime;
            /**
             * warningVal and rangeVal are doubles, so fractional readings such as 8.75 against 8.5
             * keep their decimals. No code here compares the two.
             */
            private double warningVal;
            private String sensorName;
            private String blockName;
            private int warningType;
            private double rangeVal;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getBlockId() {
                return blockId;
            }

            public void setBlockId(long blockId) {
                this.blockId = blockId;
            }

            public int getIsExist() {
                return isExist;
            }

            public void setIsExist(int isExist) {
                this.isExist = isExist;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public double getWarningVal() {
                return warningVal;
            }

            public void setWarningVal(double warningVal) {
                this.warningVal = warningVal;
            }

            public String getSensorName() {
                return sensorName;
            }

            public void setSensorName(String sensorName) {
                this.sensorName = sensorName;
            }

            public String getBlockName() {
                return blockName;
            }

            public void setBlockName(String blockName) {
                this.blockName = blockName;
            }

            public int getWarningType() {
                return warningType;
            }

            public void setWarningType(int warningType) {
                this.warningType = warningType;
            }

            public double getRangeVal() {
                return rangeVal;
            }

            public void setRangeVal(double rangeVal) {
                this.rangeVal = rangeVal;
            }
        }
    }
}
