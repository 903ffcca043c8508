/*
 * Turns one raw reply frame into a result model whose code and message say what the device
 * answered. The bytes go to ReceiveFirst, whose GetProtocolProcess returns a ReceiveBase subtype,
 * and a chain of independent instanceof checks maps each subtype to a code. The codes are 0 for a
 * rejected frame, 1 to 4 for sensor readings, 5 to 13 and 19 to 20 for calibration or reset
 * replies, 15 to 17 for battery and signal data, and 18 for the pump. Sensor readings and battery
 * state replace the default model with a typed subclass, while the other replies fill in the
 * default one.
 */
package com.vallavel.apsp.service.protocol;

import com.vallavel.apsp.service.protocol.model.BatteryStateModel;
import com.vallavel.apsp.service.protocol.model.ConductivityQueryModel;
import com.vallavel.apsp.service.protocol.model.DissolvedOxygenQueryModel;
import com.vallavel.apsp.service.protocol.model.OrpQueryModel;
import com.vallavel.apsp.service.protocol.model.PHQueryModel;
import com.vallavel.apsp.service.protocol.model.ReceiveBaseModel;
import com.vallavel.apsp.service.protocol.model.SensorQueryModel;
import com.vallavel.apsp.service.protocol.receive.ReceiveBase;
import com.vallavel.apsp.service.protocol.receive.ReceiveBatteryState;
import com.vallavel.apsp.service.protocol.receive.ReceiveConductivityCalibration;
import com.vallavel.apsp.service.protocol.receive.ReceiveDissolvedOxygenCalibration;
import com.vallavel.apsp.service.protocol.receive.ReceiveElectricityQuery;
import com.vallavel.apsp.service.protocol.receive.ReceiveError;
import com.vallavel.apsp.service.protocol.receive.ReceiveFirst;
import com.vallavel.apsp.service.protocol.receive.ReceiveOrp;
import com.vallavel.apsp.service.protocol.receive.ReceivePHCalibration;
import com.vallavel.apsp.service.protocol.receive.ReceivePumpSwitchInstruction;
import com.vallavel.apsp.service.protocol.receive.ReceiveSensorQuery;
import com.vallavel.apsp.service.protocol.receive.ReceiveSignalIntensity;

/**
 * 以接收的形式初始化
 */
public class ReceiveCommand {

    /**
     * Hold the parser objects of the most recent InitProcess call; each call replaces both, so
     * they reflect only the last frame handled.
     */
    private ReceiveFirst receiveFirst = null;
    private ReceiveBase receiveBase = null;

    /**
     * 接收处理
     */
    public ReceiveBaseModel InitProcess(byte[] item) {
        // Default result, returned unchanged when the frame is valid but no branch sets a code,
        // for example a sensor tag outside 1 to 4 or a calibration tag not listed in its switch.
        ReceiveBaseModel receiveBaseModel = new ReceiveBaseModel();

        // ReceiveFirst wraps the raw bytes and GetProtocolProcess picks the ReceiveBase subtype
        // that every later check dispatches on.
        receiveFirst = new ReceiveFirst(item);
        receiveBase = receiveFirst.GetProtocolProcess();
        // A ReceiveError ends processing here with code 0, so none of the later checks run for a
        // rejected frame.
        if (receiveBase instanceof ReceiveError) {
            receiveBaseModel.setCode(0);
            receiveBaseModel.setMsg("数据错误");
            return receiveBaseModel;
        }

        //读取传感器返回解析
        if (receiveBase instanceof ReceiveSensorQuery) {
            // The tag of the parsed sensor reply picks the typed model; each case both assigns
            // receiveBaseModel and fills the new object, so the reference returned at the end is
            // that subclass.
            SensorQueryModel sensorQueryModel = ((ReceiveSensorQuery) receiveBase).sensorQueryModel;
            switch (sensorQueryModel.getTag()) {
                case 0x01: //溶解氧
                    DissolvedOxygenQueryModel dissolvedOxygenQueryModel=new DissolvedOxygenQueryModel();
                    receiveBaseModel=dissolvedOxygenQueryModel;
                    dissolvedOxygenQueryModel.setCode(1);
                    dissolvedOxygenQueryModel.setMsg("溶解氧数据");
                    dissolvedOxygenQueryModel.setDissolvedOxygen(sensorQueryModel.getDissolvedOxygen());
                    dissolvedOxygenQueryModel.setDissolvedTemperature(sensorQueryModel.getDissolvedTemperature());
                    break;
                case 0x02:  //PH
                    PHQueryModel phQueryModel=new PHQueryModel();
                    receiveBaseModel=phQueryModel;
                    phQueryModel.setCode(2);
                    phQueryModel.setMsg("PH数据");
                    phQueryModel.setPh(sensorQueryModel.getPh());
                    phQueryModel.setPhSampleVoltage(sensorQueryModel.getPhSampleVoltage());
                    break;
                case 0x03:  //电导率
                    ConductivityQueryModel conductivityQueryModel=new ConductivityQueryModel();
                    receiveBaseModel=conductivityQueryModel;
                    conductivityQueryModel.setCode(3);
                    conductivityQueryModel.setMsg("电导率数据");
                    conductivityQueryModel.setConductivity(sensorQueryModel.getConductivity());
                    conductivityQueryModel.setSalinity(sensorQueryModel.getSalinity());
                    break;
                case 0x04:  //ORP
                    OrpQueryModel orpQueryModel=new OrpQueryModel();
                    receiveBaseModel=orpQueryModel;
                    orpQueryModel.setCode(4);
                    orpQueryModel.setMsg("Orp数据");
                    // The raw value is read as an unsigned 16-bit word holding a signed number:
                    // anything above 32767 has 65536 subtracted, then the result is divided by
                    // ten. For example 65436 becomes -100 and then -10.0, while 250 becomes 25.0.
                    double orp=(sensorQueryModel.getOrp() > 32767D ? sensorQueryModel.getOrp() - 65536D : sensorQueryModel.getOrp());
                    orpQueryModel.setOrp(orp / 10D);

                    break;

            }

        }
        //传感器饱和氧标定返回
        if (receiveBase instanceof ReceiveDissolvedOxygenCalibration) {
            // Calibration replies carry no data; only the tag from ReceiveFirst picks the code, 5
            // for tag 1 and 6 for tag 0x0A.
            switch (((ReceiveDissolvedOxygenCalibration) receiveBase)._receiveFirst.tag) {
                case 0x01:
                    receiveBaseModel.setCode(5);
                    receiveBaseModel.setMsg("饱和氧标定成功");
                    break;
                case 0x0A:
                    receiveBaseModel.setCode(6);
                    receiveBaseModel.setMsg("溶解氧已恢复出厂设置");
                    break;
            }

        }
        //ph传感器返回
        if (receiveBase instanceof ReceivePHCalibration) {
            // Tags 1, 2 and 3 give codes 7, 8 and 9 for the three pH calibration points and 0x0A
            // gives code 10 for factory reset; these are the same parameters SendCommand puts in
            // its pH frames.
            switch (((ReceivePHCalibration) receiveBase)._receiveFirst.tag) {
                case 0x01:
                    receiveBaseModel.setCode(7);
                    receiveBaseModel.setMsg("ph=6.86标定成功");
                    break;
                case 0x02:
                    receiveBaseModel.setCode(8);
                    receiveBaseModel.setMsg("ph=4标定成功");
                    break;
                case 0x03:
                    receiveBaseModel.setCode(9);
                    receiveBaseModel.setMsg("ph=9.18标定成功");
                    break;
                case 0x0A:
                    receiveBaseModel.setCode(10);
                    receiveBaseModel.setMsg("PH已恢复出厂设置");
                    break;
            }

        }
        //电导率传感器返回
        if (receiveBase instanceof ReceiveConductivityCalibration) {
            // Tags 1 and 2 are the parameters SendCommand sends for its 1413 and 12880
            // calibrations, and 0x0A is its reset parameter.
            switch (((ReceiveConductivityCalibration) receiveBase)._receiveFirst.tag) {
                case 0x01:
                    receiveBaseModel.setCode(11);
                    receiveBaseModel.setMsg("1413us标定成功");
                    break;
                case 0x02:
                    receiveBaseModel.setCode(12);
                    receiveBaseModel.setMsg("12880us标定成功");
                    break;
                case 0x0A:
                    receiveBaseModel.setCode(13);
                    receiveBaseModel.setMsg("电导率已恢复出厂设置");
            }

        }
        //Orp传感器返回
        if (receiveBase instanceof ReceiveOrp) {
            // Tags 1 to 7, the parameters of SendCommand's seven Orp220mv methods, all give code
            // 19 with one message; only tag 0x0A gives code 20.
            switch (((ReceiveOrp) receiveBase)._receiveFirst.tag) {
                case 0x01:
                    receiveBaseModel.setCode(19);
                    receiveBaseModel.setMsg("220Mv标定成功");
                    break;
                case 0x02:
                    receiveBaseModel.setCode(19);
                    receiveBaseModel.setMsg("220Mv标定成功");
                    break;
                case 0x03:
                    receiveBaseModel.setCode(19);
                    receiveBaseModel.setMsg("220Mv标定成功");
                    break;
                case 0x04:
                    receiveBaseModel.setCode(19);
                    receiveBaseModel.setMsg("220Mv标定成功");
                    break;
                case 0x05:
                    receiveBaseModel.setCode(19);
                    receiveBaseModel.setMsg("220Mv标定成功");
                    break;
                case 0x06:
                    receiveBaseModel.setCode(19);
                    receiveBaseModel.setMsg("220Mv标定成功");
                    break;
                case 0x07:
                    receiveBaseModel.setCode(19);
                    receiveBaseModel.setMsg("220Mv标定成功");
                    break;
                case 0x0A:
                    receiveBaseModel.setCode(20);
                    receiveBaseModel.setMsg("ORP已恢复出厂设置");
                    break;
            }

        }
        //电量电压返回
        if (receiveBase instanceof ReceiveElectricityQuery) {
            // The electricity reading is copied from the parser's public field onto the default
            // model with code 15.
            ReceiveElectricityQuery receiveElectricityQuery = (ReceiveElectricityQuery) receiveBase;
            receiveBaseModel.setCode(15);
            receiveBaseModel.setMsg("电量数据");
            receiveBaseModel.setElectricity(receiveElectricityQuery.electricity);
        }
        //电池状态返回
        if (receiveBase instanceof ReceiveBatteryState) {
            // Here the parser's resultData is itself the BatteryStateModel, so that object becomes
            // the result and gets code 16 and its message written onto it; resultData must hold
            // that type or the cast throws ClassCastException.
            BatteryStateModel batteryStateModel=((BatteryStateModel) receiveBase.resultData);
            receiveBaseModel=batteryStateModel;
            batteryStateModel.setCode(16);
            batteryStateModel.setMsg("电池状态信息");
        }
        //信号强度返回
        if (receiveBase instanceof ReceiveSignalIntensity) {
            // resultData must be a non-null Integer for this unboxing; the value goes onto the
            // default model with code 17.
            int signalIntensity = (Integer) receiveBase.resultData;
            receiveBaseModel.setCode(17);
            receiveBaseModel.setMsg("信号强度");
            receiveBaseModel.setSignalIntensity(signalIntensity);
        }
        //水泵开关返回
        if (receiveBase instanceof ReceivePumpSwitchInstruction) {
            // Both pump tags report code 18; only the message tells tag 0 (closed) from tag 1
            // (opened), matching the last argument of SendCommand's pump commands.
            switch (((ReceivePumpSwitchInstruction) receiveBase)._receiveFirst.tag) {
                case 0x00:
                    receiveBaseModel.setCode(18);
                    receiveBaseModel.setMsg("水泵关闭成功");
                    break;
                case 0x01:
                    receiveBaseModel.setCode(18);
                    receiveBaseModel.setMsg("水泵打开成功");
                    break;
            }

        }

        // Either the default model or the typed model a branch put in its place.
        return receiveBaseModel;
    }

}
