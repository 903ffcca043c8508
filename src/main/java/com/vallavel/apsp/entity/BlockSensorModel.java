/*
 * Holds the response for the sensors under a block as a list of per-sensor records on top of
 * BaseEntityModel. Each record is Parcelable, so it can be put in an Intent or Bundle. It writes
 * its thirteen fields to a Parcel and reads them back through CREATOR in exactly the same order.
 * The getters and setters only store and return values, with no checks.
 */
package com.vallavel.apsp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description: 地块下传感器的返回值
 */
public class BlockSensorModel extends BaseEntityModel {

    /**
     * No initializer, so this stays null until setResultData runs; callers must check before
     * iterating.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    /**
     * Per-sensor record. Its numeric fields are primitives, so any value never set reads as 0, and
     * a parcel round trip also keeps 0.
     */
    public static class ResultDataBean implements Parcelable {
        private long id;
        private int channelNo;
        private String sensorName;
        private String remarkName;
        private String lastTime;
        private double lastValue;
        private String sUnit;
        private int sensorTypeId;
        private String deviceType;
        private String picPath;
        private double lowerRange;
        private double upperRange;
        /**
         * Written and read with writeLong and readLong, so the full 64-bit value survives the
         * round trip.
         */
        private long gatewaySN;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public String getSensorName() {
            return sensorName;
        }

        public void setSensorName(String sensorName) {
            this.sensorName = sensorName;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public double getLastValue() {
            return lastValue;
        }

        public void setLastValue(double lastValue) {
            this.lastValue = lastValue;
        }

        public String getSUnit() {
            return sUnit;
        }

        public void setSUnit(String sUnit) {
            this.sUnit = sUnit;
        }

        public int getSensorTypeId() {
            return sensorTypeId;
        }

        public void setSensorTypeId(int sensorTypeId) {
            this.sensorTypeId = sensorTypeId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public double getLowerRange() {
            return lowerRange;
        }

        public void setLowerRange(double lowerRange) {
            this.lowerRange = lowerRange;
        }

        public double getUpperRange() {
            return upperRange;
        }

        public void setUpperRange(double upperRange) {
            this.upperRange = upperRange;
        }

        public long getGatewaySN() {
            return gatewaySN;
        }

        public void setGatewaySN(long gatewaySN) {
            this.gatewaySN = gatewaySN;
        }

        /**
         * Declaring the Parcel constructor removes the implicit default one, so this public
         * no-argument constructor keeps empty construction possible for filling through the
         * setters.
         */
        public ResultDataBean() {
        }

        /**
         * Reads the fields in the same order and with the same types as writeToParcel: id as long,
         * then channelNo as int, then three strings, and so on. Adding, removing or reordering a
         * field on one side only shifts every later read and corrupts the record.
         */
        protected ResultDataBean(Parcel in) {
            this.id = in.readLong();
            this.channelNo = in.readInt();
            this.sensorName = in.readString();
            this.remarkName = in.readString();
            this.lastTime = in.readString();
            this.lastValue = in.readDouble();
            this.sUnit = in.readString();
            this.sensorTypeId = in.readInt();
            this.deviceType = in.readString();
            this.picPath = in.readString();
            this.lowerRange = in.readDouble();
            this.upperRange = in.readDouble();
            this.gatewaySN = in.readLong();
        }

        /**
         * Parcelable requires this public static CREATOR. createFromParcel delegates to the
         * protected constructor, and newArray allocates an empty array of the requested size.
         */
        public static final Creator<ResultDataBean> CREATOR = new Creator<ResultDataBean>() {
            @Override
            public ResultDataBean createFromParcel(Parcel source) {
                return new ResultDataBean(source);
            }

            @Override
            public ResultDataBean[] newArray(int size) {
                return new ResultDataBean[size];
            }
        };

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This sequence is the order the Parcel constructor depends on. String fields may be null,
         * because writeString accepts null and readString returns it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.channelNo);
            dest.writeString(this.sensorName);
            dest.writeString(this.remarkName);
            dest.writeString(this.lastTime);
            dest.writeDouble(this.lastValue);
            dest.writeString(this.sUnit);
            dest.writeInt(this.sensorTypeId);
            dest.writeString(this.deviceType);
            dest.writeString(this.picPath);
            dest.writeDouble(this.lowerRange);
            dest.writeDouble(this.upperRange);
            dest.writeLong(this.gatewaySN);
        }
    }
}
