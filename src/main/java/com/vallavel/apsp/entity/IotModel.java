/*
 * Holds a list of ResultDataBean records. Each record describes one entry with two long ids, an
 * int category, an int link flag, text fields and a list of picture path strings. The nested bean
 * implements Serializable, so a single record can be passed on apart from the holder. Its fields
 * are primitives, Strings and one List of Strings.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;
import java.util.List;

public class IotModel extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    /**
     * Serializing a record also walks picPaths, so the list object set there must itself be
     * serializable, as ArrayList is.
     */
    public static class ResultDataBean implements Serializable {
        private long id;
        private long userId;
        private int categoryId;
        /**
         * Stored as an int, so values other than 0 and 1 are accepted; it is 0 when never set.
         */
        private int isLink;
        private String blockName;
        /**
         * area and unit are separate strings; nothing here combines or checks them.
         */
        private String area;
        private String unit;
        private String userName;
        private String address;
        /**
         * Null until set, and stored and returned by reference, not copied.
         */
        private List<String> picPaths;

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

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public int getIsLink() {
            return isLink;
        }

        public void setIsLink(int isLink) {
            this.isLink = isLink;
        }

        public String getBlockName() {
            return blockName;
        }

        public void setBlockName(String blockName) {
            this.blockName = blockName;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<String> getPicPaths() {
            return picPaths;
        }

        public void setPicPaths(List<String> picPaths) {
            this.picPaths = picPaths;
        }
    }
}
