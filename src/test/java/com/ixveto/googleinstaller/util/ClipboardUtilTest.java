/*
 * Checks that ClipboardUtil copies text only when it is non-empty, returning false and leaving the
 * clipboard untouched for null or empty text.
 */
package com.ixveto.googleinstaller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ClipboardUtilTest extends AppTest {
    @Test
    public void copiesOnlyNonEmptyText() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(ClipboardUtil.copyText(context, null));
        assertFalse(ClipboardUtil.copyText(context, ""));
        assertFalse(clipboard.hasPrimaryClip());
        assertTrue(ClipboardUtil.copyText(context, "123456789"));
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A later empty copy fails and keeps the earlier clip rather than clearing it.
        assertFalse(ClipboardUtil.copyText(context, ""));
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
