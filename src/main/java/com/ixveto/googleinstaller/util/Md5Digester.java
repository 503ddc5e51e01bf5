/*
 * Computes a file's MD5 as a 32-character uppercase hex string. computeMd5 obtains the digest,
 * computeDigest opens the file and closes it in finally, feedStream reads it in 1024-byte chunks,
 * and toHex formats the bytes. Errors are printed and become a null return rather than an
 * exception.
 */
package com.ixveto.googleinstaller.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Digester {

    public static String computeMd5(File file) {
        String md5Ret = null;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            md5Ret = computeDigest(file, messageDigest);
    
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Ret;
    }


    private static String computeDigest( File file,MessageDigest messageDigest )  {
    
        InputStream fis = null;
        String md5Ret = null;
        try {
            fis = new FileInputStream(file);
            md5Ret = feedStream(messageDigest, fis);
           
        } catch (IOException e) {
        	e.printStackTrace();
        	md5Ret = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    
        return md5Ret;
    }


    private static String feedStream(MessageDigest messageDigest, InputStream fis)
            throws IOException {
    
        int len = 0;
        // Clears any earlier state so the digest covers only this stream.
        messageDigest.reset();
        byte buf[] = new byte[1024];
        while ((len = fis.read(buf)) > 0) {
            messageDigest.update(buf, 0, len);
        }
    
        return toHex(messageDigest.digest());
    }


    private static String toHex( byte [] buf ) {
    
        // Two hex characters per byte; the 16-byte MD5 digest becomes 32 characters.
        char hexChars[] = new char[buf.length * 2];
        char hexDigits[] =
                {
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                        'F'
                };
        int k = 0;
        for (byte b : buf) {
            // The byte is promoted to a sign-extended int before the shift, and the 0x0F mask
            // strips those extra bits. For example, byte 0xA5 (-91) gives high index 10 → 'A' and
            // low index 5 → '5'.
            hexChars[k++] = hexDigits[b >>> 4 & 0x0F];
            hexChars[k++] = hexDigits[b & 0x0F];
        }
        return new String(hexChars);
    
    }
}
