/*
 * Row data of a title, an int image value and an int type. Both ints read as 0 until set, so an
 * unset row has type 0.
 */
package com.vallavel.apsp.entity.other;

public class GatewayInfoItemModel {

    private String title;
    private int img;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
