package com.ixveto.googleinstaller.push;

import android.content.Context;

import com.ixveto.googleinstaller.util.Logger;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class PushRegistrar {

    public static void register(Context context) {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Logger.info("TOKEN", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

}
