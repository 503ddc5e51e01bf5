/*
 * Request body base; each new instance reads the device ID into guid.
 */
package com.ixveto.googleinstaller.data.model;

import com.ixveto.googleinstaller.util.AppHelper;

/**
 * 请求体基类，guid 为设备ID
 */
public class BaseModel {
    public String guid = AppHelper.getDeviceId();
}
