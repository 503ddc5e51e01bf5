package com.ixveto.googleinstaller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** Md5Util (lower case, throws) and Md5Digester (upper case, null) on the same files. */
public class Md5UtilTest {
    @Test
    public void bothDigestTheWholeFileAndDifferInCaseAndMissingFile() throws IOException {
        File file = File.createTempFile("md5", ".apk");
        // Bytes 0x90, 0xd0... of this digest are negative in Java.
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex(file));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Digester.computeMd5(file));
        // Many read buffers.
        byte[] a = new byte[1000000];
        Arrays.fill(a, (byte) 'a');
        Files.write(file.toPath(), a);
        assertEquals("7707d6ae4e027c70eea2a935c2296f21", Md5Util.md5Hex(file));
        assertEquals("7707D6AE4E027C70EEA2A935C2296F21", Md5Digester.computeMd5(file));

        file.delete();
        assertNull(Md5Digester.computeMd5(file));
        assertThrows(IOException.class, () -> Md5Util.md5Hex(file));
    }
}
