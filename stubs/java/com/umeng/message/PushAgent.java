// Stand-in for the Umeng push SDK (com.umeng.message), which no registry here serves: logs and
// keeps, in CALLS, each app start and registration; register answers onSuccess with a device
// token it makes once.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushAgent {
    /** What was called, in order: "onAppStart" and "register <token>". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static final PushAgent INSTANCE = new PushAgent();
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    private static void keep(String call) {
        Log.i("PushAgent", call);
        CALLS.add(call);
    }

    public void onAppStart() {
        keep("onAppStart");
    }

    public void register(IUmengRegisterCallback callback) {
        keep("register " + deviceToken);
        callback.onSuccess(deviceToken);
    }
}
