/*
 * Checks ZipUtils.unzip on archives built in the test. Files must come out byte for byte under the
 * target directory. The handler must get message 10002 after a successful unzip and 10003 after a
 * wrong password. The source archive must be deleted only when asked, and only once the entries
 * are written. The fourth argument chooses deletion and the fifth is the password, empty for plain
 * archives.
 */
package com.ixveto.googleinstaller.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixveto.googleinstaller.AppTest;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest extends AppTest {
    @Test
    public void unzipOfApkContentSignalsItsEnd() throws Exception {
        // An APK's bytes hardly compress, as random bytes don't.
        byte[] apk = new byte[100000];
        // A fixed seed makes the content the same on every run.
        new Random(1).nextBytes(apk);
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "PrebuiltGmsCore.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("PrebuiltGmsCore/PrebuiltGmsCore.apk"));
            out.write(apk);
        }
        // A one-element array lets the anonymous handler set a flag the test reads; the handler
        // runs on the main looper, so the test waits until it has seen 10002.
        boolean[] done = {false};
        ZipUtils.unzip(zip, dir + "/root", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] |= msg.what == 10002;
            }
        }, false, "");
        waitUntil(() -> done[0]);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "root/PrebuiltGmsCore/PrebuiltGmsCore.apk").toPath()));
        // false as the fourth argument keeps the archive.
        assertTrue(zip.exists());
        // Listing a plain file finds nothing in it.
        assertEquals(0, FileUtil.listFilesRecursive(new ArrayList<>(), zip.getPath()).size());
    }

    @Test
    public void withoutAHandlerTheSourceIsDeletedOnlyAfterTheUnzip() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "PrebuiltGmsCore.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < 50; i++) {
                out.putNextEntry(new ZipEntry("PrebuiltGmsCore/lib/" + i + ".so"));
                out.write(new byte[100000]);
            }
        }
        // With no handler, the whole unzip has finished by the time the call returns: all 50 files
        // exist and the archive is gone.
        ZipUtils.unzip(zip, dir + "/root", null, true, "");
        assertEquals(50, new File(dir, "root/PrebuiltGmsCore/lib").list().length);
        assertFalse(zip.exists());
    }

    @Test
    public void aWrongPasswordSignalsTheFailure() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File apk = new File(dir, "PrebuiltGmsCore.apk");
        Files.write(apk.toPath(), new byte[100]);
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("secret");
        File zip = new File(dir, "PrebuiltGmsCore.zip");
        // zip4j writes the file with standard ZIP encryption under the password "secret".
        new ZipFile(zip).addFile(apk, parameters);
        // Holds the what of the latest message the handler got.
        int[] last = {0};
        try {
            ZipUtils.unzip(zip, dir + "/root", new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    last[0] = msg.what;
                }
            }, false, "wrong");
            // The wrong password must surface as a ZipException from the call itself, and message
            // 10003 must still reach the handler afterwards.
            fail();
        } catch (ZipException expected) {
        }
        waitUntil(() -> last[0] == 10003);
    }
}
