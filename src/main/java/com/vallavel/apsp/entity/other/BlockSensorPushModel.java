/*
 * Flat holder for one pushed sensor reading: the block and sensor it belongs to, the value, its
 * lower and upper range, and the time as text.
 */
package com.vallavel.apsp.entity.other;

/** One sensor reading of a JPush custom message (type 101). */
public class BlockSensorPushModel {

    private long blockId;
    private long sensorId;
    /**
     * Nothing here checks value against the range. A caller compares them, so value 7.2 with
     * lowerRange 6.5 and upperRange 8.5 lies inside, and 9.0 lies above.
     */
    private double upperRange;
    private double lowerRange;
    private double value;
    /**
     * A string, kept exactly as pushed, and not parsed here.
     */
    private String lastTime;

    public long getBlockId() {
        return blockId;
    }

    public void setBlockId(long blockId) {
        this.blockId = blockId;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public double getUpperRange() {
        return upperRange;
    }

    public void setUpperRange(double upperRange) {
        this.upperRange = upperRange;
    }

    public double getLowerRange() {
        return lowerRange;
    }

    public void setLowerRange(double lowerRange) {
        this.lowerRange = lowerRange;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
