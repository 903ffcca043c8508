/*
 * Response model whose resultData is a list of collector device records. Each record holds an id,
 * a transmitter serial number, a name and a describen text. The records implement Serializable, so
 * a whole record can be put in an Intent extra or Bundle.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;
import java.util.List;

public class CollectorListMode extends BaseEntityModel {

    /**
     * No initializer, so this is null until set, not an empty list.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    /**
     * Holds only primitives and Strings, so standard Java serialization covers every field with no
     * custom code.
     */
    public static class ResultDataBean implements Serializable {
        private long id;
        private long transmitterSn;
        private String deviceName;
        private String describen;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getTransmitterSn() {
            return transmitterSn;
        }

        public void setTransmitterSn(long transmitterSn) {
            this.transmitterSn = transmitterSn;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDescriben() {
            return describen;
        }

        public void setDescriben(String describen) {
            this.describen = describen;
        }
    }
}
