/*
 * Holds one ResultDataBean for a single record: a long userId and string fields for picture path,
 * real name, position, specialty, unit, email and brief. Every accessor only reads or assigns its
 * field, so no value is trimmed or checked.
 */
package com.vallavel.apsp.entity;

public class SpecialistInfoModel extends BaseEntityModel {

    /**
     * Null until set.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * The only numeric field here; it defaults to 0 when never set.
         */
        private long userId;
        private String picPath;
        private String realName;
        private String position;
        private String specialty;
        private String unit;
        /**
         * Stored as any String, with no format check.
         */
        private String email;
        private String brief;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getSpecialty() {
            return specialty;
        }

        public void setSpecialty(String specialty) {
            this.specialty = specialty;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }
    }
}
