/*
 * Builds outgoing command frames as byte arrays by configuring one shared SendFirst and then
 * reading the frame it produces. Each public method picks one of three private bytes overloads: a
 * sensor query by number 1 to 4, a status query by one command byte, or calibration and control by
 * sensor, command and parameter. Every overload ends in getCommand, so the builder is always
 * configured before its output is read. The sensor numbers and parameters match the tags
 * ReceiveCommand decodes in replies.
 */
package com.vallavel.apsp.service.protocol;

import com.vallavel.apsp.service.protocol.send.SendBase;
import com.vallavel.apsp.service.protocol.send.SendFirst;

/**
 * 以发送的形式初始化
 */
public class SendCommand {
    /**
     * One SendFirst is reused across calls and reconfigured by each public method; sendBase keeps
     * only the latest builder result.
     */
    private SendFirst sendFirst = null;
    private SendBase sendBase = null;

    public SendCommand() {
        sendFirst = new SendFirst();
    }

    //读取方法
    public byte[] DissolvedOxygenQuery() {
        return bytes(1);
    }

    public byte[] PH() {
        return bytes(2);
    }

    public byte[] Conductivity() {
        return bytes(3);
    }

    public byte[] Orp() {
        return bytes(4);
    }

    //仪器校准
    public byte[] SaturatedOxygenCalibration() {

        // Parameter 1 here and 0x0A in DissolvedOxygenRecovery are the tags ReceiveCommand reports
        // as codes 5 and 6.
        return bytes(1, 19, 1);
    }

    //仪器恢复出厂设置
    public byte[] DissolvedOxygenRecovery() {
        return bytes(1, 19, 0x0A);
    }

    public byte[] PumpSwitchInstructionOpen() {

        // Pump control shares sensor number 1 with dissolved oxygen but uses command 20; the last
        // argument, 1 or 0, is the tag the reply echoes for open or closed.
        return bytes(1, 20, 1);
    }

    public byte[] PumpSwitchInstructionClose() {

        return bytes(1, 20, 0);
    }

    public byte[] PH6Calibration() {

        return bytes(2, 22, 1);
    }

    public byte[] PH4Calibration() {

        return bytes(2, 22, 2);
    }

    public byte[] PH9Recovery() {

        // Parameter 3 is the tag ReceiveCommand maps to code 9, its pH 9.18 calibration message.
        return bytes(2, 22, 3);
    }

    public byte[] PHRecovery() {

        return bytes(2, 22, 10);
    }

    public byte[] Us1413Calibration() {

        return bytes(3, 19, 1);
    }

    public byte[] Us12880Calibration() {

        return bytes(3, 19, 2);
    }

    public byte[] UsRecovery() {

        return bytes(3, 19, 10);
    }

    public byte[] Orp220mv_10() {

        // The seven Orp220mv methods differ only in this parameter, 1 to 7.
        return bytes(4, 22, 1);
    }

    public byte[] Orp220mv_15() {

        return bytes(4, 22, 2);
    }

    public byte[] Orp220mv_20() {

        return bytes(4, 22, 3);
    }

    public byte[] Orp220mv_25() {

        return bytes(4, 22, 4);
    }

    public byte[] Orp220mv_30() {

        return bytes(4, 22, 5);
    }

    public byte[] Orp220mv_35() {
        return bytes(4, 22, 6);
    }

    public byte[] Orp220mv_40() {
        return bytes(4, 22, 7);
    }

    public byte[] OrpRecovery() {

        return bytes(4, 22, 10);
    }

    //电量电压读取
    public byte[] ElectricityQuery() {
        // The (byte) cast selects the single-byte query overload; without it 0x31 would be an int
        // and go to the sensor query overload instead.
        return bytes((byte) 0x31);
    }

    //电池充放电状态
    public byte[] BatteryState() {
        return bytes((byte) 0x34);
    }

    //信号强度
    public byte[] SignalIntensity() {
        return bytes((byte) 0x37);
    }


    //根据传感器查询
    //1:溶解氧   2：PH    3：电导率    4：Orp
    private byte[] bytes(int querySensor) {
        // querySensor uses the same 1 to 4 numbering as the sensor tags in ReceiveCommand.
        sendFirst.SendQuerySensor(querySensor);
        return getCommand();
    }

    //查询
    private byte[] bytes(byte queryState) {
        sendFirst.SendQuery(queryState);
        return getCommand();
    }

    //标定与控制
    private byte[] bytes(int sensor, int commd, int cmdparam) {
        sendFirst.SendCalibration(sensor, commd, cmdparam);
        return getCommand();
    }


    //获取发送指令
    private byte[] getCommand() {
        // resultData must hold a byte[] for this cast; it reflects the setter call made just
        // before.
        sendBase = sendFirst.GetProtocolProcess();
        return ((byte[]) sendBase.resultData);
    }
}
