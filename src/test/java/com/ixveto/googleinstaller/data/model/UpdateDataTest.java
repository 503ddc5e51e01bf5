/*
 * Writes an UpdateData with every field set into a Parcel, rewinds it and reads it back through
 * CREATOR, then checks that each field survives. This means writeToParcel and the creator must
 * read and write the fields in the same order.
 */
package com.ixveto.googleinstaller.data.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;

public class UpdateDataTest extends AppTest {
    @Test
    public void parcelKeepsEveryField() {
        UpdateData update = new UpdateData();
        update.versionCode = 141;
        update.versionName = "1.4.1";
        update.downloadUrl = "http://127.0.0.1/google/files/GoogleInstaller.apk";
        update.updateMsg = "修复已知问题";
        update.fileSize = 2048;
        update.md5 = "0123456789ABCDEF0123456789ABCDEF";
        update.isForce = 1;
        Parcel parcel = Parcel.obtain();
        update.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound to 0 or the read would
        // start past the data.
        parcel.setDataPosition(0);
        UpdateData read = UpdateData.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after read has been fully built from it.
        parcel.recycle();
        assertEquals(141, read.versionCode);
        assertEquals("1.4.1", read.versionName);
        assertEquals(update.downloadUrl, read.downloadUrl);
        assertEquals("修复已知问题", read.updateMsg);
        assertEquals(2048, read.fileSize);
        assertEquals(update.md5, read.md5);
        assertEquals(1, read.isForce);
    }
}
