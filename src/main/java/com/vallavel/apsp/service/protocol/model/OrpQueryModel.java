/*
 * Plain holder for an ORP concentration and its voltage, kept as doubles without scaling or
 * checks.
 */
package com.vallavel.apsp.service.protocol.model;

public class OrpQueryModel extends ReceiveBaseModel {
    /**
     * 电压
     */
    private double orpVoltage;
    /**
     * 浓度
     */
    private double orp;

    /**
     * Whatever unit the caller used is kept as is.
     */
    public double getOrpVoltage() {
        return orpVoltage;
    }

    public void setOrpVoltage(double orpVoltage) {
        this.orpVoltage = orpVoltage;
    }

    public double getOrp() {
        return orp;
    }

    public void setOrp(double orp) {
        this.orp = orp;
    }
}
