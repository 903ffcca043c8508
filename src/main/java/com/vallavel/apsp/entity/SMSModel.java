/*
 * Holds one ResultDataBean with a String preSmsRandCode and a long preDateTime; accessors only
 * read and assign these fields.
 */
package com.vallavel.apsp.entity;

public class SMSModel extends BaseEntityModel {

    /**
     * Null until setResultData runs.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private String preSmsRandCode;
        /**
         * A long defaulting to 0 when never set.
         */
        private long preDateTime;

        public String getPreSmsRandCode() {
            return preSmsRandCode;
        }

        public void setPreSmsRandCode(String preSmsRandCode) {
            this.preSmsRandCode = preSmsRandCode;
        }

        public long getPreDateTime() {
            return preDateTime;
        }

        public void setPreDateTime(long preDateTime) {
            this.preDateTime = preDateTime;
        }
    }
}
