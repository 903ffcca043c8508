/*
 * Flattened result of a sensor query: one object carries fields for every sensor kind, and tag
 * says which group is meaningful. ReceiveSensorQuery sets tag to 1–4 from the frame's sub-address
 * and fills only that sensor's fields, so the others stay 0.0; tag stays 0 when the sub-address is
 * not recognised.
 */
package com.vallavel.apsp.service.protocol.model;

public class SensorQueryModel {
    /**
     * 传感器类型 0无传感器或者无法识别 1溶氧传感器 2ph传感器 3电导率传感器 4ORP传感器
     */
    private int tag;
    /**
     * 溶解氧
     */
    private double dissolvedOxygen;
    /**
     * 溶解氧中的温度
     */
    private double dissolvedTemperature;
    /**
     * 电压
     */
    private double orpVoltage;
    /**
     * 浓度
     */
    private double orp;
    /**
     * ph值
     */
    private double ph;
    /**
     * 电压
     */
    private double phSampleVoltage;

    /**
     * 电导率
     */
    private double conductivity;

    /**
     * 电导率温度
     */
    private double conductivityTemperature;

    /**
     * 盐度
     */
    private double salinity;

    /**
     * Set only when tag is 3, from frame bytes 7–8 scaled by 1/1000.
     */
    public double getSalinity() {
        return salinity;
    }

    public void setSalinity(double salinity) {
        this.salinity = salinity;
    }

    /**
     * Set only when tag is 4, from bytes 3–4 without scaling.
     */
    public double getOrp() {
        return orp;
    }

    public void setOrp(double orp) {
        this.orp = orp;
    }

    /**
     * Tag 4 only; bytes 5–6 divided by 10, in millivolts.
     */
    public double getOrpVoltage() {
        return orpVoltage;
    }

    public void setOrpVoltage(double orpVoltage) {
        this.orpVoltage = orpVoltage;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Tag 1 only; bytes 3–4 divided by 1000, in mg/l.
     */
    public double getDissolvedOxygen() {
        return dissolvedOxygen;
    }

    public void setDissolvedOxygen(double dissolvedOxygen) {
        this.dissolvedOxygen = dissolvedOxygen;
    }

    public double getDissolvedTemperature() {
        return dissolvedTemperature;
    }

    public void setDissolvedTemperature(double dissolvedTemperature) {
        this.dissolvedTemperature = dissolvedTemperature;
    }

    /**
     * Tag 2 only; bytes 3–4 divided by 100.
     */
    public double getPh() {
        return ph;
    }

    public void setPh(double ph) {
        this.ph = ph;
    }

    public double getPhSampleVoltage() {
        return phSampleVoltage;
    }

    public void setPhSampleVoltage(double phSampleVoltage) {
        this.phSampleVoltage = phSampleVoltage;
    }

    /**
     * Tag 3 only; bytes 3–4 used unscaled, in µS/cm.
     */
    public double getConductivity() {
        return conductivity;
    }

    public void setConductivity(double conductivity) {
        this.conductivity = conductivity;
    }

    public double getConductivityTemperature() {
        return conductivityTemperature;
    }

    public void setConductivityTemperature(double conductivityTemperature) {
        this.conductivityTemperature = conductivityTemperature;
    }
}
