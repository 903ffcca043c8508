/*
 * Holds one page of breeding records: resultData has a lastId and a list. Each record has a
 * species, a nickname, an int state, and two times held as text, one for creation and one for
 * harvest.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class BreedRecordModel extends BaseEntityModel {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * lastId reads 0 when never set, as a primitive long.
         */
        private long lastId;
        private List<ListsBean> lists;

        public long getLastId() {
            return lastId;
        }

        public void setLastId(long lastId) {
            this.lastId = lastId;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        public static class ListsBean {
            private String createTime;
            /**
             * state is an int whose values are not interpreted in this class; it reads 0 when
             * missing.
             */
            private int state;
            /**
             * harvestTime and createTime are plain strings, so comparing or sorting them by date
             * needs parsing first.
             */
            private String harvestTime;
            private String species;
            private String nickName;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getHarvestTime() {
                return harvestTime;
            }

            public void setHarvestTime(String harvestTime) {
                this.harvestTime = harvestTime;
            }

            public String getSpecies() {
                return species;
            }

            public void setSpecies(String species) {
                this.species = species;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }
    }
}
