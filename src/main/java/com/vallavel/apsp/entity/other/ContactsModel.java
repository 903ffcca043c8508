/*
 * Contact entry with ids, avatar path, name, header and footer flags and a multi-select flag,
 * sorted by pxy, a key that setName derives from the name. compareTo puts "☆" keys first, then
 * ordinary keys in case-insensitive order, then "#" keys last.
 */
package com.vallavel.apsp.entity.other;

import android.support.annotation.NonNull;

import com.vallavel.apsp.tools.HanyuPinyinHelper;

import java.io.Serializable;

/**
 * Describe: 联系人实体类
 */
public class ContactsModel implements Comparable<ContactsModel>,Serializable {

    private long id;
    private long userId;
    private String picPath;//头像地址
    private String identity;
    private String name;
    private String pxy;
    /**
     * Both row flags default to false, so a contact counts as a plain row unless set otherwise.
     */
    private boolean isHeader = false;//是否是头部
    private boolean isFooter = false;//是否是尾部

    private int isLinkMe;
    private int linkState;

    private long relationId;//亲友的ID

    private boolean isCheck = false;//多选时是否选择

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public int getIsLinkMe() {
        return isLinkMe;
    }

    public void setIsLinkMe(int isLinkMe) {
        this.isLinkMe = isLinkMe;
    }

    public int getLinkState() {
        return linkState;
    }

    public void setLinkState(int linkState) {
        this.linkState = linkState;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPicPath() {
        // Callers get an empty string rather than null when no path was set.
        return picPath == null ? "" : picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Sets pxy from HanyuPinyinHelper.getFirstLetter(name) on every call, so a later setName
        // overwrites any key given through setPxy; call setPxy afterward to keep a custom key.
        this.name = name;
        this.pxy = HanyuPinyinHelper.getFirstLetter(name);
    }

    public String getPxy() {
        return pxy;
    }

    public void setPxy(String pxy) {
        this.pxy = pxy;
    }

    /**
     * Both pxy values must be non-null or equals throws NullPointerException, and a model on which
     * neither setName nor setPxy was called has a null pxy. Example: "#" vs "A" gives 1, "☆" vs
     * "A" gives -1, "#" vs "☆" gives 1 from the first branch, and "b" vs "A" gives a positive
     * value through compareToIgnoreCase.
     */
    @Override
    public int compareTo(@NonNull ContactsModel contactModel) {
        if (pxy.equals("#") && !contactModel.getPxy().equals("#")) {
            return 1;
        } else if (!pxy.equals("#") && contactModel.getPxy().equals("#")) {
            return -1;
        } else if (!pxy.equals("☆") && contactModel.getPxy().equals("☆")) {
            return 1;
        } else if (pxy.equals("☆") && !contactModel.getPxy().equals("☆")) {
            return -1;
        }
        return pxy.compareToIgnoreCase(contactModel.getPxy());
    }
}
