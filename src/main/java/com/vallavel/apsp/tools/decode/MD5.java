/*
 * Computes MD5 digests as lowercase hex strings, either of a string's bytes or of a whole file's
 * contents. Neither method throws; on failure each prints the stack trace and returns an empty
 * string.
 */
package com.vallavel.apsp.tools.decode;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    // 生成MD5字符串
    public static String md5(String plainText) {
        // Null or empty input returns an empty string without hashing.
        if(TextUtils.isEmpty(plainText)){
            return "";
        }
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(plainText.getBytes());
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            String hash = "";
            for (byte b : md) {
                // Masking turns the signed byte into 0–255, so byte -1 becomes 255 ("ff") instead
                // of a negative value.
                int v = b & 0xFF;
                String v1 = Integer.toHexString(v);
                // Padding keeps two digits per byte: 10 gives "a", which becomes "0a". The 16
                // digest bytes therefore always give 32 characters.
                if (v1.length() == 1) {
                    v1 = "0" + v1;
                }
                hash += v1;
            }
            return hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5(File file) {
        FileInputStream in = null;
        String value = "";
        try {
            in = new FileInputStream(file);
            // The whole file is memory-mapped from offset 0 to its current length and hashed in
            // one update call.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] bytes = md5.digest();
            for (byte b : bytes) {
                String v1 = Integer.toHexString(b&0xFF);
                if (v1.length()==1){
                    v1 = "0"+v1;
                }
                value+=v1;
            }
        } catch (Exception e){
            // Because value is only appended after digest() succeeds, any failure while opening,
            // mapping or hashing leaves it as the empty string.
            e.printStackTrace();
        } finally {
            try {
                if (in!=null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
