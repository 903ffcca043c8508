package com.vallavel.apsp.service.protocol.send;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * 传感器查询指令
 */
    public class SendSensorQuery extends SendBase {
    private byte[]  result = null;
    public SendSensorQuery(SendFirst sendFirst)
    {
        _sendFirst = sendFirst;
        Process();
    }
    @Override
    public void Process() {
        Analytic();
        Result();
    }
    private void Analytic(){
        switch (_sendFirst.subAddress){
            case 0x01:
                result = CRCCheck.CheckAssemble(new byte[]{});
                break;
            case 0x02:
                result = CRCCheck.CheckAssemble(new byte[]{});
                break;
            case 0x03:
                result = CRCCheck.CheckAssemble(new byte[]{});
                break;
            case 0x04:
                result = CRCCheck.CheckAssemble(new byte[]{});
                break;
            default:
                break;
        }


    }
    private void Result() {
        resultData = result;
    }

}
