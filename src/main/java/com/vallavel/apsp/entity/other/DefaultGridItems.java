/*
 * Grid entry with a name, an int resource value res, and an int type.
 */
package com.vallavel.apsp.entity.other;

public class DefaultGridItems {

    private String name;
    private int res;
    private int type;

    /**
     * The empty constructor leaves name null and both ints at 0.
     */
    public DefaultGridItems() {
    }

    /**
     * Sets only name and res. type stays 0 until setType is called.
     */
    public DefaultGridItems(String name, int res) {
        this.name = name;
        this.res = res;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
