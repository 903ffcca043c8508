/*
 * Holds an authority name, its info text and a checked flag, all read and written through plain
 * accessors.
 */
package com.vallavel.apsp.entity.other;

public class AuthorityCheckModel {
    private String authorityName;
    private String authorityInfo;
    /**
     * Starts false; isCheck and setCheck are its accessors, since the field name already carries
     * the "is" prefix.
     */
    private boolean isCheck;

    public String getAuthorityInfo() {
        return authorityInfo;
    }

    public void setAuthorityInfo(String authorityInfo) {
        this.authorityInfo = authorityInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getAuthorityName() {
        return authorityName;
    }

    public void setAuthorityName(String authorityName) {
        this.authorityName = authorityName;
    }
}
