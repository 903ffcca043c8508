/*
 * Serializable bean for an area and its block: names, ids, a category, an archive id and a block
 * size string, with plain accessors and one null guard.
 */
package com.vallavel.apsp.entity.other;

import java.io.Serializable;

/**
 * Describe: 区域实体类
 */

public class AreaModel implements Serializable {
    private String area;
    private String blockName;
    /**
     * The long and int ids default to 0 when never set, so 0 cannot be told apart from "not
     * given".
     */
    private long blockId;
    private int categoryId;
    private long archivesId;
    private String blockSize;//块大小

    /**
     * The only getter here that turns null into an empty string; getArea and getBlockName can
     * still return null.
     */
    public String getBlockSize() {
        return blockSize == null ? "" : blockSize;
    }

    public void setBlockSize(String blockSize) {
        this.blockSize = blockSize;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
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

    public long getArchivesId() {
        return archivesId;
    }

    public void setArchivesId(long archivesId) {
        this.archivesId = archivesId;
    }

}
