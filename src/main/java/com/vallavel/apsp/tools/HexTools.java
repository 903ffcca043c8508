package com.vallavel.apsp.tools;

/**
 * Hex text and raw byte conversions for the handheld device protocol.
 */
public class HexTools {

    /**
     * Bytes as upper-case hex pairs separated by spaces, e.g. "0A FF".
     */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    /**
     * Hex text (pairs, spaces ignored) to bytes, e.g. "0AFF" to {0x0A, 0xFF}.
     */
    public static byte[] hexString2Bytes(String hex) {
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Unsigned value of the bytes, big-endian unless littleEndian.
     */
    public static double getDouble(byte[] bytes, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < bytes.length; i++) {
            value = (value << 8) | (bytes[littleEndian ? bytes.length - 1 - i : i] & 0xFF);
        }
        return value;
    }
}
