/*
 * Plain holder for a pH value and the sampled voltage behind it, kept as doubles without scaling
 * or checks.
 */
package com.vallavel.apsp.service.protocol.model;

public class PHQueryModel extends ReceiveBaseModel {
    /**
     * ph值
     */
    private double ph;
    /**
     * 电压
     */
    private double phSampleVoltage;

    public double getPh() {
        return ph;
    }

    public void setPh(double ph) {
        this.ph = ph;
    }

    /**
     * Unit is whatever the caller stored.
     */
    public double getPhSampleVoltage() {
        return phSampleVoltage;
    }

    public void setPhSampleVoltage(double phSampleVoltage) {
        this.phSampleVoltage = phSampleVoltage;
    }
}
