/*
 * Two-level district tree of the same shape as CityCListModel: an outer districts list whose
 * entries each hold a districts list of child areas with adcode and name.
 */
package com.vallavel.apsp.entity.other;

import java.util.List;

/** AMap district query (v3/config/district, subdistrict=1). */
public class CitySListModel {

    private List<DistrictsBeanX> districts;

    public List<DistrictsBeanX> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictsBeanX> districts) {
        this.districts = districts;
    }

    /**
     * Shares no type with the matching class in CityCListModel, so lists built from one cannot be
     * assigned to the other even though the fields are the same.
     */
    public static class DistrictsBeanX {
        private List<DistrictsBean> districts;

        public List<DistrictsBean> getDistricts() {
            return districts;
        }

        public void setDistricts(List<DistrictsBean> districts) {
            this.districts = districts;
        }

        /**
         * The inner level holds only adcode and name. Any other key in a response is not kept
         * here.
         */
        public static class DistrictsBean {
            private String adcode;
            private String name;

            public String getAdcode() {
                return adcode;
            }

            public void setAdcode(String adcode) {
                this.adcode = adcode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
