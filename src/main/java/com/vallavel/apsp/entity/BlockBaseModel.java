/*
 * Holds a list of blocks, each with a name, an area, its unit as text and a category id, under the
 * state and message of BaseEntityModel.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class BlockBaseModel extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private String blockName;
        /**
         * area is text, not a number, and unit is a separate string, so an area such as 12.5 and
         * its unit arrive as two fields.
         */
        private String area;
        private String unit;
        /**
         * categoryId is an int that reads 0 when never set.
         */
        private int categoryId;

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

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }
    }
}
