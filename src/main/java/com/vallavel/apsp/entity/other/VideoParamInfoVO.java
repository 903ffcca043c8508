/*
 * Parameters for logging in to a video device: address, mode, port, device info string, user name,
 * password, and an address number.
 */
package com.vallavel.apsp.entity.other;

public class VideoParamInfoVO {

    private String loginip;
    /**
     * The only boxed field: iMode may be null, and assigning getiMode() to an int while it is null
     * throws NullPointerException.
     */
    private Integer iMode;
    private int dnsPort;
    private String szDeviceInfo;
    private String username;
    private String password;
    /**
     * Primitive ints, so an unset dnsPort or addressno reads as 0.
     */
    private int addressno;

    public String getLoginip() {
        return loginip;
    }

    public void setLoginip(String loginip) {
        this.loginip = loginip;
    }

    /**
     * The accessors keep the lowercase i after get and set, matching the field name iMode.
     * Renaming one without the other splits the property.
     */
    public Integer getiMode() {
        return iMode;
    }

    public void setiMode(Integer iMode) {
        this.iMode = iMode;
    }

    public int getDnsPort() {
        return dnsPort;
    }

    public void setDnsPort(int dnsPort) {
        this.dnsPort = dnsPort;
    }

    public String getSzDeviceInfo() {
        return szDeviceInfo;
    }

    public void setSzDeviceInfo(String szDeviceInfo) {
        this.szDeviceInfo = szDeviceInfo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAddressno() {
        return addressno;
    }

    public void setAddressno(int addressno) {
        this.addressno = addressno;
    }
}
