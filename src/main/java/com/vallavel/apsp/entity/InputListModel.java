/*
 * Holds one ResultDataBean with a long lastId and a list of ListsBean entries. Each entry gives a
 * name, a supplier, a double weight and an int certificate code, all reached through plain getters
 * and setters.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class InputListModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Not derived from the list contents; it is 0 when never set.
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
            private String name;
            private String supplier;
            /**
             * A double with no unit field beside it, and no unit conversion is done here.
             */
            private double weight;
            /**
             * An int rather than a boolean, so any code value can be stored; it is 0 if never set.
             */
            private int certificate;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSupplier() {
                return supplier;
            }

            public void setSupplier(String supplier) {
                this.supplier = supplier;
            }

            public double getWeight() {
                return weight;
            }

            public void setWeight(double weight) {
                this.weight = weight;
            }

            public int getCertificate() {
                return certificate;
            }

            public void setCertificate(int certificate) {
                this.certificate = certificate;
            }
        }
    }
}
