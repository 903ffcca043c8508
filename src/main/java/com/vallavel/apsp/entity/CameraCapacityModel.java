/*
 * Holds what a camera's pan-tilt-zoom supports as four String values, one per kind of move:
 * left-right, top-bottom, 45 and zoom. They sit under BaseEntityModel's state and message.
 */
package com.vallavel.apsp.entity;

public class CameraCapacityModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * All four are Strings, not booleans, so a check compares text; the accessor names keep
         * the underscores, as in getPtz_left_right.
         */
        private String ptz_left_right;
        private String ptz_top_bottom;
        private String ptz_45;
        private String ptz_zoom;

        public String getPtz_left_right() {
            return ptz_left_right;
        }

        public void setPtz_left_right(String ptz_left_right) {
            this.ptz_left_right = ptz_left_right;
        }

        public String getPtz_top_bottom() {
            return ptz_top_bottom;
        }

        public void setPtz_top_bottom(String ptz_top_bottom) {
            this.ptz_top_bottom = ptz_top_bottom;
        }

        public String getPtz_45() {
            return ptz_45;
        }

        public void setPtz_45(String ptz_45) {
            this.ptz_45 = ptz_45;
        }

        public String getPtz_zoom() {
            return ptz_zoom;
        }

        public void setPtz_zoom(String ptz_zoom) {
            this.ptz_zoom = ptz_zoom;
        }
    }
}
