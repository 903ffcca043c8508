/*
 * Decodes a function 0x04 sensor reading. The constructor runs Process, which splits the frame
 * into two-byte fields, converts them with HexTools.getDouble, scales them by sensor kind and
 * stores them in sensorQueryModel; the parser object itself then becomes resultData.
 */
package com.vallavel.apsp.service.protocol.receive;

import com.vallavel.apsp.service.protocol.model.SensorQueryModel;
import com.vallavel.apsp.tools.HexTools;

/**
 * 传感器查询指令
 */

public class ReceiveSensorQuery extends ReceiveBase {
    public SensorQueryModel sensorQueryModel = new SensorQueryModel();

    public ReceiveSensorQuery(ReceiveFirst receiveFirst) {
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

    private void Analytic() {
        byte[] bytes = super._receiveFirst.data;
        // Bytes 3–4 hold the first measurement and bytes 5–6 the second, so the frame must have at
        // least seven bytes; conductivity frames also need bytes 7–8.
        byte[] bytes1 = new byte[]{bytes[3], bytes[4]};
        byte[] bytes2 = new byte[]{bytes[5], bytes[6]};

        // The sub-address selects the sensor and the tag written to the model, from 1 to 4; any
        // other value leaves tag 0 and all readings 0.0.
        switch (super._receiveFirst.subAddress) {
            case 0x01:
                sensorQueryModel.setTag(1);
                //溶解氧浓度（mg/l）
                double dissolvedOxygen = HexTools.getDouble(bytes1, false) / 1000;
                sensorQueryModel.setDissolvedOxygen(dissolvedOxygen);
                //溶解氧中的温度（摄氏度℃）
                double dissolvedTemperature = HexTools.getDouble(bytes2, false) / 100;
                sensorQueryModel.setDissolvedTemperature(dissolvedTemperature);
                break;
            case 0x02:
                sensorQueryModel.setTag(2);
                //pH值
                double ph = HexTools.getDouble(bytes1, false) / 100;
                sensorQueryModel.setPh(ph);
                //电压（mv）
                double phSampleVoltage = HexTools.getDouble(bytes2, false) / 10;
                sensorQueryModel.setPhSampleVoltage(phSampleVoltage);
                break;
            case 0x03:
                // Only conductivity frames carry a third field, so bytes 7–8 are read inside this
                // case and shorter frames from other sensors stay valid.
                byte[] bytes3 = new byte[]{bytes[7], bytes[8]};
                sensorQueryModel.setTag(3);
                //电导率，单位us/cm
                double conductivity = HexTools.getDouble(bytes1, false);
                sensorQueryModel.setConductivity(conductivity);
                //电导率温度
                double conductivityTemperature = HexTools.getDouble(bytes2, false) / 100;
                sensorQueryModel.setConductivityTemperature(conductivityTemperature);
                //盐度
                double salinity = HexTools.getDouble(bytes3, false) / 1000;
                sensorQueryModel.setSalinity(salinity);
                break;
            case 0x04:
                sensorQueryModel.setTag(4);
                //orp浓度
                double orp = HexTools.getDouble(bytes1, false);
                sensorQueryModel.setOrp(orp);
                //orp电压
                double orpVoltage = HexTools.getDouble(bytes2, false) / 10;
                sensorQueryModel.setOrpVoltage(orpVoltage);
                break;
        }
    }

    private void Result() {
        resultData = this;
    }
}
