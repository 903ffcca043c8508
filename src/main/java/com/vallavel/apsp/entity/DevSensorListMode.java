/*
 * Holds a list of ResultDataBean records, each with an id, two name strings and an int use state,
 * passed through plain accessors without checks.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class DevSensorListMode extends BaseEntityModel {

    /**
     * Null until set; the list is stored and returned by reference.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private long id;
        private String remarkName;
        private String sensorName;
        /**
         * An int rather than a boolean, so values other than 0 and 1 can be stored; it is 0 if
         * never set.
         */
        private int useState;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public String getSensorName() {
            return sensorName;
        }

        public void setSensorName(String sensorName) {
            this.sensorName = sensorName;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }
    }
}
