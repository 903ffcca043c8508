/*
 * Decodes a battery status reply carried as text after a colon. The constructor stores the frame
 * and runs Process at once, so the object is complete when returned; Process fills
 * batteryStateModel and then publishes that model, not this object, as resultData.
 */
package com.vallavel.apsp.service.protocol.receive;

import com.vallavel.apsp.service.protocol.model.BatteryStateModel;
import com.vallavel.apsp.tools.HexTools;

/**
 * 电池状态接收
 */

public class ReceiveBatteryState extends ReceiveBase {
    public BatteryStateModel batteryStateModel = new BatteryStateModel();

    public ReceiveBatteryState(ReceiveFirst receiveFirst) {
        super._receiveFirst = receiveFirst;
        Process();
    }

    /**
     * 解析过程
     */
    @Override
    public void Process() {
        Analytic();
        Result();
    }

    /**
     * 状态码解析
     */
    private void Analytic() {
        // The bytes are read as text in the platform charset; text without a colon makes index 1
        // below throw ArrayIndexOutOfBoundsException.
        String strOriData = new String(super._receiveFirst.data);
        String strRealData = strOriData.split(":")[1];
        byte[] bytes = HexTools.hexString2Bytes(strRealData);
        //电池版本
        int version = ((bytes[0] & 0b01110000) >> 4) + 1;
        batteryStateModel.setVersion(version);
        //电量状态码
        int mode = bytes[0] & 0b00001111;
        // Any code not listed leaves both flags at their initial false.
        switch (mode) {
            //充电中
            case 2:
                batteryStateModel.setChargingState(true);
                batteryStateModel.setFull(false);
                break;
            //充满电
            case 4:
                batteryStateModel.setChargingState(true);
                batteryStateModel.setFull(true);
                break;
            //未充电
            case 6:
                batteryStateModel.setChargingState(false);
                batteryStateModel.setFull(false);
                break;
        }
    }

    /**
     * 解析结果
     */
    private void Result() {
        resultData = batteryStateModel;
    }
}
