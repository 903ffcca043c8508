/*
 * Update-check response. It extends BaseEntityModel, and its nested resultData carries the
 * decision flag together with the target version's name, code, description text and download url.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;

/** resultData.flag: 0 up to date, 1 full APK, 2 bsdiff patch. */
public class VersionUpdate extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Implements Serializable, so the result can be cached whole through ACache.put.
     */
    public static class ResultDataBean implements Serializable {
        /**
         * A primitive int, so a response that omits flag reads as 0, the up-to-date case in the
         * class comment.
         */
        private int flag;
        private String versionName;
        private int versionCode;
        private String description;
        private String url;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
