/*
 * Computes a file's MD5 as a lowercase hex string, reading it in 8192-byte chunks and closing the
 * stream through StreamUtil.closeQuietly in finally. I/O errors propagate to the caller as
 * IOException.
 */
package com.ixveto.googleinstaller.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class Md5Util {
    /**取得md5的32位字符串
     * @throws IOException */
    public static String md5Hex(File file) throws IOException {
        FileInputStream fileInputStream=null;
        MessageDigest digest = null;
        try {
            fileInputStream=new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // read returns -1 only at end of stream, so every chunk, including a short final one,
            // is hashed using its actual length.
            while ( (length = fileInputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            return bytesToHex(digest.digest());

        } finally {
            StreamUtil.closeQuietly(fileInputStream);
        }

    }

    static String bytesToHex(byte[] bytes) { return toHex(bytes, 0, bytes.length); }

    private static final char[] HEX_DIGITS = new char[] {
            '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
    };

    /**获取md5编码
     * @param offset 偏移量
     * @param len 字节数组长度
     */
    private static String toHex(byte digest[], int offset, int len) {
        // Capacity is two characters per byte, so a 16-byte digest yields exactly 32 characters
        // without resizing.
        StringBuffer ret = new StringBuffer(len * 2);
        for (int i = offset; i < offset + len; i++) { appendHexByte(digest[i], ret); }
        return ret.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking with 0xf0 before the shift keeps the index within 0–15 for negative bytes. For
        // example, 0xA5 appends 'a' then '5'.
        buf.append(HEX_DIGITS[(b & 0xf0) >> 4]).append(HEX_DIGITS[b & 0x0f]);
    }

}
