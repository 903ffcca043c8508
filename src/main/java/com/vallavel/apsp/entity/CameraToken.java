/*
 * Holds the answer that carries a camera access token, nested under data. Unlike the other models
 * it does not extend BaseEntityModel and has its own code field.
 */
package com.vallavel.apsp.entity;

/** Answer of "ezviz/token" (code 200 = ok). */
public class CameraToken {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both data and accessToken start null, so getData() must be checked before reading the
         * token.
         */
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
