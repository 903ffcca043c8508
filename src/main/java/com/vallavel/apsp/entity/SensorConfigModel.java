/*
 * Holds one ResultDataBean for a single record: a long id, name and unit strings, two double range
 * bounds and an int useState. Getters return fields unchanged and setters only assign them.
 */
package com.vallavel.apsp.entity;

public class SensorConfigModel extends BaseEntityModel {

    /**
     * Null until setResultData is called.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private long id;
        private String remarkName;
        private String sensorName;
        /**
         * upperRange and lowerRange are set independently, so code that needs lowerRange not above
         * upperRange must check it itself; both default to 0.0.
         */
        private double upperRange;
        private double lowerRange;
        private String unit;
        /**
         * An int with no range check, reporting 0 when never set.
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

        public double getUpperRange() {
            return upperRange;
        }

        public void setUpperRange(double upperRange) {
            this.upperRange = upperRange;
        }

        public double getLowerRange() {
            return lowerRange;
        }

        public void setLowerRange(double lowerRange) {
            this.lowerRange = lowerRange;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }
    }
}
