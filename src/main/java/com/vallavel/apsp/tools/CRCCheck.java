/*
 * Computes the Modbus CRC-16, starting from 0xFFFF with polynomial 0xA001, holding the low and
 * high halves in two bytes. CheckAssemble appends the two CRC bytes to a frame, low byte first, as
 * Modbus sends it. Check(data, true) gives the high byte first instead.
 */
package com.vallavel.apsp.tools;

/*
 * CRC校验算法
 */
public class CRCCheck
{
    //校验组合
    public static byte[] CheckAssemble(byte[] byreSrc)
    {
        //获得校验数组
        byte[] byreSrcCRC = Check(byreSrc);

        //组合数组
        byte[] byreDest = new byte[byreSrc.length + byreSrcCRC.length];
        //复制原数组
        for (int i = 0; i < byreDest.length; i++)
        {
            // E.g. a six-byte frame yields eight bytes, the last two being the CRC.
            if (i < byreSrc.length)
            {
                byreDest[i] = byreSrc[i];
                continue;
            }
            byreDest[i] = byreSrcCRC[i - byreSrc.length];
        }

        return byreDest;
    }

    /**
     * 计算CRC校验码
     */
    static public byte[] Check(byte[] data)
    {
        return Check(data,false);
    }
    
    /**
     * 计算CRC校验码
     */
    static public byte[]Check(byte[] data,boolean crc_Hi_Lo){
        byte CRC1 = (byte)0xff;
        byte CRC2 = (byte)0xff;
        byte CH,CL;
        int i;
        // Empty input skips the loop and yields 0xFF, 0xFF.
        for(int a = 0;a<data.length;a++){
            CRC1 = (byte)(CRC1^data[a]);
            for(i=0;i<8;i++){
                CH=(byte)((CRC2)&0x01);
                CL=(byte)((CRC1)&0x01);
                // The 0x7F mask clears the sign bit that >> copies from a negative byte; CH
                // carries the high byte's bit 0 into the low byte's bit 7.
                CRC2=(byte)((((CRC2)>>1)&0x7f));
                CRC1=(byte)((((CRC1)>>1)&0x7f));
                if(((CH) == 1)) {
                    CRC1=(byte)((CRC1) | 0x80);
                }
                if(((CL) == 1)){
                    CRC2=(byte)((CRC2)^(0xa0));
                    CRC1=(byte)((CRC1)^(0x01));
                }
            }
        }
        byte[] result = new byte[2];
        if(crc_Hi_Lo){
            result[0] = CRC2;
            result[1] = CRC1;
        }else{
            result[0] = CRC1;
            result[1] = CRC2;
        }
        return result;
    }
}
