/*
 * Holds a list of sensor types, each with a long id, a type name, a unit and an image path. Unlike
 * AnalysisModel, resultData here is the list itself, not an object wrapping it.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class AnalysisSensorModel extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private long id;
        private String sUnit;
        private String typeName;
        private String picPath;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The accessors for sUnit are named getSUnit and setSUnit, with the S in upper case.
         */
        public String getSUnit() {
            return sUnit;
        }

        public void setSUnit(String sUnit) {
            this.sUnit = sUnit;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }
    }
}
