/*
 * Item with a display label and two int ids, picId and mainId. Both ids read as 0 until set, so 0
 * cannot be told apart from unset.
 */
package com.vallavel.apsp.entity.other;

public class DefaultClass {

    private String label;
    private int picId;
    private int mainId;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public int getMainId() {
        return mainId;
    }

    public void setMainId(int mainId) {
        this.mainId = mainId;
    }
}
