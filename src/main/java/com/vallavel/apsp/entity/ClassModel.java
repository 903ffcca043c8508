/*
 * Holds a list of classes, each with an int id and a className, under BaseEntityModel's state and
 * message.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class ClassModel extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * id is an int here, while most other models in this package use long ids.
         */
        private int id;
        private String className;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
