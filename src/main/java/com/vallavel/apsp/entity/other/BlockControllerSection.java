/*
 * Flat list item for controller configuration. It carries the gateway and controller serials and
 * names, a device type and one AccusedsBean from BlockControllerModel. viewType decides which row
 * layout a multi-type adapter uses, and getItemType and getViewType both return it.
 */
package com.vallavel.apsp.entity.other;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vallavel.apsp.entity.BlockControllerModel;

import java.io.Serializable;

/**
 * Describe: 区块控制器控制配置对象分组对象
 */
public class BlockControllerSection implements MultiItemEntity, Serializable {
    private int deviceType;//设备类型
    /**
     * Serials are long and default to 0 when never set.
     */
    private long baseControlsSn;//控制器SN
    private String baseControlsName;//控制器名称
    private long baseGatewaySn;//网关SN
    private String baseGatewayName;//网关名称
    private int viewType;
    /**
     * For Java serialization of this object to succeed, this AccusedsBean must itself be
     * Serializable or be null.
     */
    private BlockControllerModel.ResultDataBean.ControlsBean.AccusedsBean data;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getBaseControlsSn() {
        return baseControlsSn;
    }

    public void setBaseControlsSn(long baseControlsSn) {
        this.baseControlsSn = baseControlsSn;
    }

    public String getBaseControlsName() {
        return baseControlsName;
    }

    public void setBaseControlsName(String baseControlsName) {
        this.baseControlsName = baseControlsName;
    }

    public long getBaseGatewaySn() {
        return baseGatewaySn;
    }

    public void setBaseGatewaySn(long baseGatewaySn) {
        this.baseGatewaySn = baseGatewaySn;
    }

    public String getBaseGatewayName() {
        return baseGatewayName;
    }

    public void setBaseGatewayName(String baseGatewayName) {
        this.baseGatewayName = baseGatewayName;
    }



    /**
     * Required by MultiItemEntity; the adapter reads it to pick the row layout. Call setViewType
     * before the item is shown, otherwise the type is 0.
     */
    @Override
    public int getItemType() {
        return viewType;
    }

    public int getViewType() { return viewType; }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public BlockControllerModel.ResultDataBean.ControlsBean.AccusedsBean getData() {
        return data;
    }

    public void setData(BlockControllerModel.ResultDataBean.ControlsBean.AccusedsBean data) {
        this.data = data;
    }
}
