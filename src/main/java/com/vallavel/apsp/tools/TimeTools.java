package com.vallavel.apsp.tools;

/**
 * time的格式转换
 */
public class TimeTools {

    /**
     * 00  :小时   :分钟   :秒
     *
     * @param md 字符串
     * @return 返回解析后的byte数组，长度为4
     */
    public static byte[] StringToBytes(String md) {
        // Needs "h:m:s" with integer parts. Fewer parts throw ArrayIndexOutOfBoundsException and
        // non-numeric parts throw NumberFormatException.
        String[] split = md.split(":");
        return IntToBytes(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
    }

    /**
     * 00  :小时   :分钟   :秒
     *
     * @param h 小时
     * @param m 分钟
     * @param s 秒
     * @return 返回解析后的byte数组，长度为4
     */
    public static byte[] IntToBytes(int h, int m, int s) {
        // A zero byte, then hour, minute and second, each cut to one byte. For example, 13:05:30
        // gives {0, 13, 5, 30}.
        byte[] bytes = new byte[4];
        bytes[0] = 0;
        bytes[1] = (byte) h;
        bytes[2] = (byte) m;
        bytes[3] = (byte) s;
        return bytes;
    }

}
