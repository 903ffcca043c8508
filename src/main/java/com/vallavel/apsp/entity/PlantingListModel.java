/*
 * Holds one ResultDataBean pairing a long lastId with a list of ListsBean rows. Each row has two
 * long ids (journalId, blockId), an int categoryId and four strings. Getters return fields
 * unchanged and setters only assign them, so the ids and their matching names are not kept in step
 * by this code.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class PlantingListModel extends BaseEntityModel {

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
         * Defaults to 0 and is independent of the row data.
         */
        private long lastId;
        /**
         * The setter keeps the caller's list reference rather than a copy.
         */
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

        /**
         * Rows have no field named id; journalId and blockId are two separate longs.
         */
        public static class ListsBean {
            private long journalId;
            private long blockId;
            /**
             * An int, unlike the long ids beside it, so it is limited to the int range.
             */
            private int categoryId;
            private String createTime;
            private String blockName;
            private String creatorName;
            /**
             * Set separately from categoryId, so a row can hold an id and a name that disagree.
             */
            private String categoryName;

            public long getJournalId() {
                return journalId;
            }

            public void setJournalId(long journalId) {
                this.journalId = journalId;
            }

            public long getBlockId() {
                return blockId;
            }

            public void setBlockId(long blockId) {
                this.blockId = blockId;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getBlockName() {
                return blockName;
            }

            public void setBlockName(String blockName) {
                this.blockName = blockName;
            }

            public String getCreatorName() {
                return creatorName;
            }

            public void setCreatorName(String creatorName) {
                this.creatorName = creatorName;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }
        }
    }
}
