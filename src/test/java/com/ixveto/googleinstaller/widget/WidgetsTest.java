/*
 * Checks three custom widgets. BlockingDialog's show() must return only once a button or back
 * closes it. FloatingActionButton must build without an icon. CheckStatusLayout's event
 * registration must follow attach and detach.
 */
package com.ixveto.googleinstaller.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.event.AppStatusEvent;
import com.ixveto.googleinstaller.event.EventController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WidgetsTest extends AppTest {
    @Test
    public void blockingDialogReturnsAfterEitherButtonOrBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> done = new CopyOnWriteArrayList<>();
        // Each action runs on its own thread; the list records the button's callback, then
        // "returned" once show() comes back, while back adds only "returned".
        for (String action : new String[]{"positive", "negative", "back"}) {
            // Robolectric's main looper never leaves a loop that a message ends with an exception; another thread's does.
            Thread dialogThread = new Thread(() -> {
                Looper.prepare();
                // Nothing on this thread loops its queue except inside show(), so the posted click
                // or back runs only while the dialog is showing and blocking.
                new Handler(Looper.myLooper()).post(() -> {
                    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                    if (action.equals("back")) {
                        dialog.onBackPressed();
                    } else {
                        dialog.getButton(action.equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                    }
                });
                new BlockingDialog.Builder(activity, R.style.TransparentDialog).setTitle(R.string.root_permission_request_title)
                        .setMessage(R.string.root_permission_request_content)
                        .setPositiveButton(R.string.root_permission_request_continue, () -> done.add(action))
                        .setNegativeButton(R.string.root_permission_request_set_wifi, () -> done.add(action))
                        .setCancelable(true).show();
                done.add("returned");
            });
            dialogThread.start();
            // Waits up to 10 s; a thread still alive means show() never returned, which adds
            // "stuck" to the list and fails the final check.
            dialogThread.join(10000);
            if (dialogThread.isAlive()) {
                done.add("stuck");
                // Sends message 0 to the dialog's handler, then joins without a limit so the
                // thread does not outlive the test.
                BlockingDialog.handler.sendEmptyMessage(0);
                dialogThread.join();
            }
        }
        assertEquals("[positive, returned, negative, returned, returned]", done.toString());
    }

    @Test
    public void fabWithoutAnIconIsBuiltWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingActionButton fromCode = new FloatingActionButton(activity);
        // Built from an empty attribute set only to check that this constructor runs without an
        // icon.
        new FloatingActionButton(activity, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, fromCode.findViewById(R.id.tv_label).getVisibility());
    }

    @Test
    public void statusRowIsToldAgainAfterItIsReattached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The package name decides which AppStatusEvent updates this row.
        CheckStatusLayout row = new CheckStatusLayout(activity);
        row.setPackageName("com.android.vending");
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(row);
        content.removeView(row);
        // Attaching again after a removal must register the row once more, or the event below
        // would not reach it.
        content.addView(row);
        EventController.sendEvent(new AppStatusEvent("com.android.vending", AppStatusEvent.RealStatus.UnInstalled));
        assertEquals(activity.getString(R.string.status_uninstalled), ((TextView) row.findViewById(R.id.tv_change_status)).getText().toString());
        content.removeView(row);
        // Detaching must unregister the row from the event controller.
        assertFalse(EventController.isRegistered(row));
    }
}
