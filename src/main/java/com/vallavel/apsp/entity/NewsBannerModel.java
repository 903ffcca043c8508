/*
 * Holds its result directly as a list of ResultDataBean entries, each with a long id and url,
 * picPath and title strings. There is no lastId wrapper. Accessors only read and assign fields.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class NewsBannerModel extends BaseEntityModel {

    /**
     * Null until set; an empty list and a missing list are different states to a caller.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * Defaults to 0 on an entry whose id was never set.
         */
        private long id;
        private String url;
        private String picPath;
        private String title;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
