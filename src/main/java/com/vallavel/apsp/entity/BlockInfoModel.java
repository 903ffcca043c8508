/*
 * Holds the details of a single block: name, category id, area, address and a list of image paths,
 * under the state and message of BaseEntityModel.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class BlockInfoModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private String blockName;
        /**
         * categoryId is a primitive int, so it reads 0 when never set.
         */
        private int categoryId;
        private String area;
        private String address;
        /**
         * picPaths starts null rather than as an empty list, so a reader must check for null
         * before counting or looping over the images.
         */
        private List<String> picPaths;

        public String getBlockName() {
            return blockName;
        }

        public void setBlockName(String blockName) {
            this.blockName = blockName;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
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
