/*
 * Frame result holding conductivity and salinity as doubles. It extends ReceiveBaseModel, so it
 * also carries the result code, message, battery level and signal strength.
 */
package com.vallavel.apsp.service.protocol.model;

/**
 * Conductivity reading and the salinity derived with it.
 */
public class ConductivityQueryModel extends ReceiveBaseModel {
    /**
     * 电导率
     */
    private double conductivity;
    /**
     * 盐度
     */
    private double salinity;

    public double getConductivity() {
        return conductivity;
    }

    public void setConductivity(double conductivity) {
        this.conductivity = conductivity;
    }

    public double getSalinity() {
        return salinity;
    }

    public void setSalinity(double salinity) {
        this.salinity = salinity;
    }
}
