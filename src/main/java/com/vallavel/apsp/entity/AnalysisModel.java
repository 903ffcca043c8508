/*
 * Holds one page of sensor readings: resultData gives a list of readings and lastId, alongside
 * state and message from BaseEntityModel. Each reading carries its sensor type name, a numeric
 * value with its unit, the block name, an image path and its creation time.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class AnalysisModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * lastId is returned alongside the list; as a primitive long it reads 0 when never set.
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
            private String picPath;
            private String sensorTypeName;
            /**
             * createTime is plain text, and no date parsing happens in this class.
             */
            private String createTime;
            private String unit;
            /**
             * val is a double, so a reading such as 23.5 keeps its fraction; it reads 0.0 when
             * never set, and the unit is held apart in its own string.
             */
            private double val;
            private String regionBlockName;

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public String getSensorTypeName() {
                return sensorTypeName;
            }

            public void setSensorTypeName(String sensorTypeName) {
                this.sensorTypeName = sensorTypeName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public double getVal() {
                return val;
            }

            public void setVal(double val) {
                this.val = val;
            }

            public String getRegionBlockName() {
                return regionBlockName;
            }

            public void setRegionBlockName(String regionBlockName) {
                this.regionBlockName = regionBlockName;
            }
        }
    }
}
