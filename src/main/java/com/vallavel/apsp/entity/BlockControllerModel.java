/*
 * Holds a three-level tree of a block's control hardware: gateways, the controllers under each
 * gateway, and the devices each controller switches. Any of the three lists is null until set, so
 * walking the tree needs a null check at each level. Block_ContorllerListAdapter binds each
 * AccusedsBean to a device row, reading its name, channel number and state.
 */
package com.vallavel.apsp.entity;

import java.io.Serializable;
import java.util.List;

public class BlockControllerModel extends BaseEntityModel {

    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private String gatewayName;
        /**
         * gatewaySn and controlEquipmentSn are longs, so serial numbers up to 2^63-1 fit without
         * loss; both read 0 when never set.
         */
        private long gatewaySn;
        /**
         * deviceType is an int whose values are not interpreted in this class.
         */
        private int deviceType;
        private List<ControlsBean> controls;

        public String getGatewayName() {
            return gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            this.gatewayName = gatewayName;
        }

        public long getGatewaySn() {
            return gatewaySn;
        }

        public void setGatewaySn(long gatewaySn) {
            this.gatewaySn = gatewaySn;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public List<ControlsBean> getControls() {
            return controls;
        }

        public void setControls(List<ControlsBean> controls) {
            this.controls = controls;
        }

        public static class ControlsBean {
            private String controlName;
            private long controlEquipmentSn;
            private List<AccusedsBean> accuseds;

            public String getControlName() {
                return controlName;
            }

            public void setControlName(String controlName) {
                this.controlName = controlName;
            }

            public long getControlEquipmentSn() {
                return controlEquipmentSn;
            }

            public void setControlEquipmentSn(long controlEquipmentSn) {
                this.controlEquipmentSn = controlEquipmentSn;
            }

            public List<AccusedsBean> getAccuseds() {
                return accuseds;
            }

            public void setAccuseds(List<AccusedsBean> accuseds) {
                this.accuseds = accuseds;
            }

            /**
             * Being Serializable, AccusedsBean can be put into an Intent or Bundle as a
             * Serializable extra; as a static nested class it holds no reference to its enclosing
             * beans, which are not Serializable themselves.
             */
            public static class AccusedsBean implements Serializable {
                private long id;
                private String equipmentName;
                /**
                 * Block_ContorllerListAdapter shows equipmentState 1 as on and every other value,
                 * 0 included, as off.
                 */
                private int equipmentState;
                /**
                 * The device row shows channelNo after the prefix "通道 ", so a channelNo of 3 is
                 * displayed as "通道 3".
                 */
                private int channelNo;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public String getEquipmentName() {
                    return equipmentName;
                }

                public void setEquipmentName(String equipmentName) {
                    this.equipmentName = equipmentName;
                }

                public int getEquipmentState() {
                    return equipmentState;
                }

                public void setEquipmentState(int equipmentState) {
                    this.equipmentState = equipmentState;
                }

                public int getChannelNo() {
                    return channelNo;
                }

                public void setChannelNo(int channelNo) {
                    this.channelNo = channelNo;
                }
            }
        }
    }
}
