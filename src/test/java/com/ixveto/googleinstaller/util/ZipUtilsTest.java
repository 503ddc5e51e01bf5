package com.ixveto.googleinstaller.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest extends AppTest {
    @Test
    public void unzipOfApkContentSignalsItsEnd() throws Exception {
        // An APK's bytes hardly compress, as random bytes don't.
        byte[] apk = new byte[100000];
        new Random(1).nextBytes(apk);
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "PrebuiltGmsCore.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("PrebuiltGmsCore/PrebuiltGmsCore.apk"));
            out.write(apk);
        }
        boolean[] done = {false};
        ZipUtils.unzip(zip, dir + "/root", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] |= msg.what == 10002;
            }
        }, false, "");
        waitUntil(() -> done[0]);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "root/PrebuiltGmsCore/PrebuiltGmsCore.apk").toPath()));
        assertTrue(zip.exists());
    }
}
