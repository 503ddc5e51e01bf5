/*
 * Saves a three-byte ResponseBody through DownloadSaveFileManager into a fresh temporary directory
 * and checks the file name it picks. The caller's suffix is used when one is given, otherwise a
 * suffix comes from the content type, and an image type overrides the caller's suffix. save wraps
 * the builder and the listener and returns the file reported to onSuccess.
 */
package com.ixveto.googleinstaller.net.retrofit.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class DownloadSaveFileManagerTest extends AppTest {
    private final byte[] bytes = {1, 2, 3};

    private File save(String suffix, String contentType) throws Exception {
        // A one-element array lets the anonymous listener hand the file out; the callers use it as
        // soon as startSaveFile returns, so the save has to report within that call.
        File[] saved = new File[1];
        new DownloadSaveFileManager.Builder().setDestFilePath(Files.createTempDirectory("dl").toString())
                .setDestFileName("Phonesky").setFileSuffix(suffix).build()
                .startSaveFile(ResponseBody.create(contentType == null ? null : MediaType.parse(contentType), bytes), new DownloadSaveFileManager.FileStatusListener() {
                    @Override
                    public void onSuccess(File file) {
                        saved[0] = file;
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure is rethrown as an AssertionError, so the test fails with its
                        // cause rather than getting back a null file.
                        throw new AssertionError(e);
                    }
                });
        return saved[0];
    }

    @Test
    public void suffixComesFromTheCallerElseFromTheContentType() throws Exception {
        File file = save(".gsk", "application/vnd.android.package-archive");
        assertEquals("Phonesky.gsk", file.getName());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // With an empty suffix, the APK content type supplies .apk.
        assertEquals("Phonesky.apk", save("", "application/vnd.android.package-archive").getName());
        // An image type wins over the caller's suffix.
        assertEquals("Phonesky.png", save(".gsk", "image/png").getName());
        // A response without a content type is saved too.
        assertEquals("Phonesky.gsk", save(".gsk", null).getName());
    }
}
