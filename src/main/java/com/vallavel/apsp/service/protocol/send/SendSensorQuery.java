/*
 * Builds the CRC-terminated Modbus read request for one of four sensor addresses, reading only
 * subAddress from SendFirst, and stores the frame in resultData at construction.
 */
package com.vallavel.apsp.service.protocol.send;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * 传感器查询指令
 */
    public class SendSensorQuery extends SendBase {
    private byte[]  result = null;
    /**
     * Because the frame is built here, later changes to SendFirst don't alter resultData.
     */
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
        // Modbus read input registers: address, 0x04, from register 0, two registers (value and
        // temperature or voltage), three for conductivity (with salinity).
        switch (_sendFirst.subAddress){
            case 0x01:
                result = CRCCheck.CheckAssemble(new byte[]{0x01, 0x04, 0x00, 0x00, 0x00, 0x02});
                break;
            case 0x02:
                result = CRCCheck.CheckAssemble(new byte[]{0x02, 0x04, 0x00, 0x00, 0x00, 0x02});
                break;
            case 0x03:
                // E.g. address 3 becomes 03 04 00 00 00 03 plus two CRC bytes, eight bytes in all.
                result = CRCCheck.CheckAssemble(new byte[]{0x03, 0x04, 0x00, 0x00, 0x00, 0x03});
                break;
            case 0x04:
                result = CRCCheck.CheckAssemble(new byte[]{0x04, 0x04, 0x00, 0x00, 0x00, 0x02});
                break;
            // Any address outside 1 to 4 leaves resultData null.
            default:
                break;
        }


    }
    private void Result() {
        resultData = result;
    }

}
