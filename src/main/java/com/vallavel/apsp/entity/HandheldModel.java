/*
 * Holds one ResultDataBean containing a long lastId and a list of ListsBean readings. Each reading
 * stores a time string, a block name and five double measurements. Four of those measurements are
 * paired with a separate unit string; ph has no unit field. Values and units are stored
 * independently, so changing a unit never converts its value.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class HandheldModel extends BaseEntityModel {

    /**
     * Null until set; check it before reading lastId or lists.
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
         * Kept next to the list but not derived from it; it defaults to 0 when never set.
         */
        private long lastId;
        /**
         * Stored by reference and may be null or empty, so readers must handle both cases.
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
            /**
             * Kept as the string it was given. No date parsing happens here, so any format check
             * belongs to the reader.
             */
            private String createTime;
            private String blockName;
            /**
             * The measurement fields are doubles that default to 0.0, so an unset reading looks
             * the same as a real zero.
             */
            private double oxygen;
            private double ph;
            private double cond;
            private double salinity;
            private double temp;
            /**
             * Each unit string is independent of its value; setting one does not touch the other.
             */
            private String oxygenUnit;
            private String condUnit;
            private String salinityUnit;
            private String tempUnit;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getBlockName() {
                return blockName;
            }

            public void setBlockName(String blockName) {
                this.blockName = blockName;
            }

            public double getOxygen() {
                return oxygen;
            }

            public void setOxygen(double oxygen) {
                this.oxygen = oxygen;
            }

            public double getPh() {
                return ph;
            }

            public void setPh(double ph) {
                this.ph = ph;
            }

            public double getCond() {
                return cond;
            }

            public void setCond(double cond) {
                this.cond = cond;
            }

            public double getSalinity() {
                return salinity;
            }

            public void setSalinity(double salinity) {
                this.salinity = salinity;
            }

            public double getTemp() {
                return temp;
            }

            public void setTemp(double temp) {
                this.temp = temp;
            }

            public String getOxygenUnit() {
                return oxygenUnit;
            }

            public void setOxygenUnit(String oxygenUnit) {
                this.oxygenUnit = oxygenUnit;
            }

            public String getCondUnit() {
                return condUnit;
            }

            public void setCondUnit(String condUnit) {
                this.condUnit = condUnit;
            }

            public String getSalinityUnit() {
                return salinityUnit;
            }

            public void setSalinityUnit(String salinityUnit) {
                this.salinityUnit = salinityUnit;
            }

            public String getTempUnit() {
                return tempUnit;
            }

            public void setTempUnit(String tempUnit) {
                this.tempUnit = tempUnit;
            }
        }
    }
}
