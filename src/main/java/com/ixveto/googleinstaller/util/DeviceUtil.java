/*
 * Reports whether the device is a TV or lacks telephony, using the application context.
 * isTvOrNoPhone is true if the UI mode type is television or TelephonyManager reports
 * PHONE_TYPE_NONE. A missing system service counts as neither.
 */
package com.ixveto.googleinstaller.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.ixveto.googleinstaller.MLGoogleApplication;

/**
 * 设备工具
 */
public class DeviceUtil {

    public static boolean isTvOrNoPhone(){
        return isTvMode(MLGoogleApplication.getContext()) || isNoPhoneType(MLGoogleApplication.getContext());
    }

    /**
     * 是否为无电话功能的设备
     *
     * @return 是返回true，否则返回false
     */
    private static boolean isNoPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean isTvMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
