/*
 * Plain holder for a dissolved-oxygen reading and the temperature measured with it, each kept as a
 * double with no unit conversion or range check.
 */
package com.vallavel.apsp.service.protocol.model;

public class DissolvedOxygenQueryModel extends ReceiveBaseModel {
    /**
     * 溶解氧
     */
    private double dissolvedOxygen;
    /**
     * 溶解氧中的温度
     */
    private double dissolvedTemperature;

    public double getDissolvedOxygen() {
        return dissolvedOxygen;
    }

    public void setDissolvedOxygen(double dissolvedOxygen) {
        this.dissolvedOxygen = dissolvedOxygen;
    }

    /**
     * Stored as given; any scaling to degrees Celsius must be done before calling the setter.
     */
    public double getDissolvedTemperature() {
        return dissolvedTemperature;
    }

    public void setDissolvedTemperature(double dissolvedTemperature) {
        this.dissolvedTemperature = dissolvedTemperature;
    }
}
