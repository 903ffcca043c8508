/*
 * One pond journal entry. It extends BaseEntityModel, and resultData holds who wrote the entry and
 * when, the remark, weather, temperature and feeding state, three supply ids each with its amount,
 * and the attached picture paths.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class WatchSeaJournalModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Not Serializable, so it cannot be passed to ACache.put without change.
     */
    public static class ResultDataBean {
        private long creatorId;
        private String creatorName;
        private String remark;
        private String createTime;
        /**
         * weather and temp are strings, kept as the server's text, so a value like "26.5" must be
         * parsed before any arithmetic.
         */
        private String weather;
        private String temp;
        private String feedState;
        /**
         * Each id pairs with the amount field of the same prefix: medicineId with medicineAmount,
         * fertilizerId with fertilizerAmount, and fodderId with fodderAmount. Keep the pairs in
         * step when adding a supply kind.
         */
        private long medicineId;
        private long fertilizerId;
        /**
         * The ids are primitive longs, so an entry without a given supply reads as id 0 and amount
         * 0.0, not null.
         */
        private long fodderId;
        private double medicineAmount;
        private double fertilizerAmount;
        private double fodderAmount;
        /**
         * Null when the response has no pictures. An empty list and a missing list are different
         * states for callers that iterate it.
         */
        private List<String> picPaths;

        public long getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(long creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getFeedState() {
            return feedState;
        }

        public void setFeedState(String feedState) {
            this.feedState = feedState;
        }

        public long getMedicineId() {
            return medicineId;
        }

        public void setMedicineId(long medicineId) {
            this.medicineId = medicineId;
        }

        public long getFertilizerId() {
            return fertilizerId;
        }

        public void setFertilizerId(long fertilizerId) {
            this.fertilizerId = fertilizerId;
        }

        public long getFodderId() {
            return fodderId;
        }

        public void setFodderId(long fodderId) {
            this.fodderId = fodderId;
        }

        public double getMedicineAmount() {
            return medicineAmount;
        }

        public void setMedicineAmount(double medicineAmount) {
            this.medicineAmount = medicineAmount;
        }

        public double getFertilizerAmount() {
            return fertilizerAmount;
        }

        public void setFertilizerAmount(double fertilizerAmount) {
            this.fertilizerAmount = fertilizerAmount;
        }

        public double getFodderAmount() {
            return fodderAmount;
        }

        public void setFodderAmount(double fodderAmount) {
            this.fodderAmount = fodderAmount;
        }

        public List<String> getPicPaths() {
            return picPaths;
        }

        public void setPicPaths(List<String> picPaths) {
            this.picPaths = picPaths;
        }
    }
}
