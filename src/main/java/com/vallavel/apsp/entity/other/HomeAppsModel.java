/*
 * Home app entry of a child name, an int image resource value and an int id. Both ints default to
 * 0, so id 0 is also what an unset entry reports.
 */
package com.vallavel.apsp.entity.other;

public class HomeAppsModel {

    private String childName;
    private int imageRes;
    private int id;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
