/*
 * Drives FeedbackActivity's submit button against the test server, whose received map keeps the
 * request bodies for each path. On success, getUser is sent once for an unknown device, a
 * per-device flag is saved, the trimmed text is posted, the box is cleared, and the snackbar
 * action copies a group number. Text shorter than five characters after trimming is rejected with
 * a toast. A device already flagged skips getUser. A network failure keeps both the text and the
 * flag unchanged.
 */
package com.ixveto.googleinstaller.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.MLGoogleApplication;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class FeedbackActivityTest extends AppTest {
    private FeedbackActivity activity;

    /**
     * Idling the main looper runs the work the click posted; the server replies come later, which
     * is why the tests wait afterwards.
     */
    private void submit(String text) {
        ((EditText) activity.findViewById(R.id.edit_feedback)).setText(text);
        activity.findViewById(R.id.tv_feedback_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What app/getUser or app/feedback received from this test's device. */
    private static long sent(String path) {
        String guid = AppHelper.getDeviceId();
        // getOrDefault gives zero when a path was never hit, and the guid filter leaves out bodies
        // that other devices' runs left on the same server.
        return server.received.getOrDefault(path, Collections.emptyList()).stream()
                .filter(body -> guid.equals(body.get("guid").getAsString())).count();
    }

    @Test
    public void feedbackIsSentAndOffersTheQqGroup() {
        activity = launch(FeedbackActivity.class);
        submit("安装后闪退，请修复");
        EditText edit = activity.findViewById(R.id.edit_feedback);
        // A cleared box is the sign that the whole success path has finished.
        waitUntil(() -> edit.length() == 0);
        assertEquals(1, sent("app/getUser"));
        // After a successful send, the device id is stored as a true boolean pref;
        // knownDeviceSkipsGetUser presets this same flag.
        assertTrue(PrefsUtil.getBoolean(activity, AppHelper.getDeviceId(), false));
        List<JsonObject> feedback = server.received.get("app/feedback");
        // The newest body is read because the list can also hold posts from earlier tests.
        assertEquals("安装后闪退，请修复", feedback.get(feedback.size() - 1).get("feedback").getAsString());

        // The snackbar is looked up from the window's decor view, not the content layout, because
        // it attaches there.
        View action = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("群号已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void underFiveCharactersAfterTrimmingIsNotSent() {
        activity = launch(FeedbackActivity.class);
        // Trace: "" is 0 characters, "太慢了" is 3, and "  abcd  " trims to 4, so all three fall
        // below five and each shows the toast.
        for (String text : new String[]{"", "太慢了", "  abcd  "}) {
            submit(text);
            assertEquals("请至少输入5个字", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, ShadowToast.shownToastCount());
        // " abcde " trims to exactly five characters, which is accepted, and the trimmed "abcde"
        // is what gets posted.
        submit(" abcde ");
        waitUntil(() -> sent("app/feedback") == 1);
        List<JsonObject> feedback = server.received.get("app/feedback");
        assertEquals("abcde", feedback.get(feedback.size() - 1).get("feedback").getAsString());
    }

    @Test
    public void knownDeviceSkipsGetUser() {
        // Setting the flag before launch takes the activity straight to the feedback post.
        PrefsUtil.putBoolean(MLGoogleApplication.getContext(), AppHelper.getDeviceId(), true);
        activity = launch(FeedbackActivity.class);
        submit("谷歌商店打不开");
        waitUntil(() -> sent("app/feedback") == 1);
        assertEquals(0, sent("app/getUser"));
    }

    @Test
    public void failureShowsToastAndKeepsTheText() {
        activity = launch(FeedbackActivity.class);
        // Routing HTTP through a local proxy address makes the request fail; the finally block
        // clears the proxy so later requests connect normally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            submit("谷歌商店打不开");
            waitUntil(() -> "反馈提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals("谷歌商店打不开", ((EditText) activity.findViewById(R.id.edit_feedback)).getText().toString());
        // Neither the flag nor a feedback body is recorded when the send fails.
        assertFalse(PrefsUtil.getBoolean(activity, AppHelper.getDeviceId(), false));
        assertEquals(0, sent("app/feedback"));
    }
}
