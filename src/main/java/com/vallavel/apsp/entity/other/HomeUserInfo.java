/*
 * Row data holding a type string, a label and an int typeId.
 */
package com.vallavel.apsp.entity.other;

/** Row of the account screen; typeId -1 = header. */
public class HomeUserInfo {

    private String type;
    private String label;
    /**
     * An int that defaults to 0, so a header row must set -1 explicitly or it reads as an ordinary
     * row.
     */
    private int typeId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
