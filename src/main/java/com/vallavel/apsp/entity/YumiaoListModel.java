/*
 * Page of stocking records. It extends BaseEntityModel, and resultData pairs a lastId value with a
 * list of rows, each giving who recorded it, the species, the weight and count put in, and the
 * time.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class YumiaoListModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Not Serializable, so ACache.put will not take it as it stands.
     */
    public static class ResultDataBean {
        private long lastId;
        /**
         * Left null when the response carries no rows, so check it before iterating.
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
            private String creatorName;
            private String species;
            /**
             * putWeight is a double and putNumber an int, so a row like 12.5 in weight with 3000
             * head keeps the fractional weight while the count stays whole.
             */
            private double putWeight;
            private int putNumber;
            /**
             * The property is creatTime, not createTime as in the other models. The field and its
             * two accessors must be renamed together or the property no longer matches.
             */
            private String creatTime;

            public String getCreatorName() {
                return creatorName;
            }

            public void setCreatorName(String creatorName) {
                this.creatorName = creatorName;
            }

            public String getSpecies() {
                return species;
            }

            public void setSpecies(String species) {
                this.species = species;
            }

            public double getPutWeight() {
                return putWeight;
            }

            public void setPutWeight(double putWeight) {
                this.putWeight = putWeight;
            }

            public int getPutNumber() {
                return putNumber;
            }

            public void setPutNumber(int putNumber) {
                this.putNumber = putNumber;
            }

            public String getCreatTime() {
                return creatTime;
            }

            public void setCreatTime(String creatTime) {
                this.creatTime = creatTime;
            }
        }
    }
}
