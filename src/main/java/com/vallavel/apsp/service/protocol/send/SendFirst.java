/*
 * Holds the request set by one of the three setters and, in GetProtocolProcess, picks the SendBase
 * subclass that encodes it; the chosen class builds its bytes in its constructor, so all fields
 * must be set before GetProtocolProcess is called.
 */
package com.vallavel.apsp.service.protocol.send;

/**
 * 协议转换
 */
public class SendFirst {
    /**
     * -1 matches no case, so GetProtocolProcess returns null until a setter has run.
     */
    private int funCode = -1;
    public int subAddress = -1, tag = -1, category = -1;
    /**
     * Sets only the function code; subAddress, category and tag keep whatever earlier calls left.
     */
    public void SendQuery(int funCode) {
        this.funCode = funCode;
    }

    public void SendQuerySensor(int subAddress){
        this.subAddress = subAddress;
        this.funCode = 4;

    }

    public void SendCalibration(int subAddress, int category, int tag) {

        this.funCode = 6;
        this.subAddress = subAddress;
        this.category = category;
        this.tag = tag;
    }

    public SendBase GetProtocolProcess()
    {
        SendBase sendProcess = null;
        switch (funCode)
        {
            //写查询
            case 0x04:
                sendProcess = new SendSensorQuery(this);
                break;
            //写校准
            case 0x06:
                // Only sub-address 1 looks at category, e.g. SendCalibration(1, 0x14, 1) yields a
                // pump command while category 0x13 yields dissolved oxygen; sub-addresses 2 to 4
                // ignore it.
                switch (subAddress){
                    case 0x01:
                        switch (category){
                            case 0x13:
                                //溶解氧校准
                                sendProcess = new SendDissolvedOxygenCalibration(this);
                                break;
                            case 0x14:
                                //水泵开关指令
                                sendProcess = new SendPumpSwitchInstruction(this);
                                break;
                        }
                        break;
                    case 0x02:
                        //ph校准
                        sendProcess = new SendPHCalibration(this);
                        break;
                    case 0x03:
                        //电导率校准
                        sendProcess = new SendConductivityCalibration(this);
                        break;
                    case 0x04:
                        //ORP指令
                        sendProcess = new SendOrp(this);
                        break;
                }
                break;
            //单次电量查询
            case 0x31:
                sendProcess = new SendElectricityQuery(this);
                break;
            //电池充电状态查询
            case 0x34:
                sendProcess = new SendBatteryState(this);
                break;
            //信号强度查询
            case 0x37:
                sendProcess = new SendSignalIntensity(this);
                break;
        }
        // Null when funCode, subAddress or category match no case.
        return sendProcess;
    }
}
