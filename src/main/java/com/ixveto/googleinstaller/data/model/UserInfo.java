/*
 * Adds a numeric id to the guid stored in BaseModel; toString shows only the guid.
 */
package com.ixveto.googleinstaller.data.model;

/**
 * 用户信息
 */

public class UserInfo extends BaseModel {

    public UserInfo(String guid) {
        this.guid = guid;
    }

    public int id;

    @Override
    public String toString() {
        return "guid:" + guid;
    }
}
