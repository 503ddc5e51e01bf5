/*
 * Checks GoogleApp's info text and download path. getInfoString writes one labelled line for each
 * set field, in a fixed order, and leaves out unset fields; appName and fileType never appear in
 * it. getDownloadPath stays empty until apkUrl is set, and then points at Phonesky.apk inside
 * AppConstants.storageDir.
 */
package com.ixveto.googleinstaller.data.model;

import static org.junit.Assert.assertEquals;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;

import java.io.File;

public class GoogleAppTest extends AppTest {
    @Test
    public void infoSkipsEmptyFieldsAndThePathNeedsAUrl() {
        GoogleApp app = new GoogleApp();
        app.appNameZH = "谷歌Play商店";
        app.packageName = "com.android.vending";
        app.appName = "Phonesky";
        app.fileType = "apk";
        assertEquals("名称：谷歌Play商店\n包名：com.android.vending\n", app.getInfoString());
        // Without apkUrl the path is empty even though the name and the file type are set.
        assertEquals("", app.getDownloadPath());

        app.versionName = "22.4.25";
        app.versionCode = 82242500;
        app.md5 = "0A1B";
        app.publicSourceDir = "/system/priv-app/Phonesky/Phonesky.apk";
        app.apkUrl = "http://127.0.0.1/google/files/Phonesky.apk";
        // Version name, version code, MD5 and location are added in that order after name and
        // package.
        assertEquals("名称：谷歌Play商店\n包名：com.android.vending\n版本名：22.4.25\n版本号：82242500\nMD5：0A1B\n"
                + "位置：/system/priv-app/Phonesky/Phonesky.apk\n", app.getInfoString());
        assertEquals(AppConstants.storageDir + File.separator + "Phonesky.apk", app.getDownloadPath());
    }
}
