/*
 * Checks that SystemUtil names the ROM from system properties. They are read from a file whose
 * path comes from the PHONE_PROPS environment variable. When no known property is set, the name
 * falls back to Build.MANUFACTURER.
 */
package com.ixveto.googleinstaller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import com.ixveto.googleinstaller.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SystemUtilTest extends AppTest {
    private final Path props = Paths.get(System.getenv("PHONE_PROPS"));

    /** A fresh phone with these properties (lines NAME=VALUE), as the getprop stand-in reads them. */
    private void phone(String lines) throws IOException {
        Files.write(props, lines.getBytes());
        // The static romName field holds the result of an earlier call; clearing it makes the next
        // call work the name out from the new file.
        ReflectionHelpers.setStaticField(SystemUtil.class, "romName", null);
    }

    @After
    public void plainPhone() throws IOException {
        phone("");
    }

    @Test
    public void romNameStaysTheSameOnLaterCalls() throws IOException {
        phone("ro.build.version.emui=EmotionUI_10.0.0\n");
        assertEquals("EMUI", SystemUtil.getRomName());
        assertEquals("EMUI", SystemUtil.getRomName());

        phone("");
        assertFalse(SystemUtil.isMiui());
        assertEquals(Build.MANUFACTURER, SystemUtil.getRomName());
        assertEquals(Build.MANUFACTURER, SystemUtil.getRomName());
    }
}
