/*
 * Caches ad data per position key as Gson JSON strings in a private SharedPreferences file.
 * saveAdInfos replaces the whole file with a freshly fetched map. hasAdInfo tests only whether a
 * key holds a non-empty string. getAdInfo parses that string back and returns an entry only when
 * it carries at least one ad.
 */
package com.ixveto.googleinstaller.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ixveto.googleinstaller.advertiselib.model.AdMainInfo;
import com.ixveto.googleinstaller.advertiselib.model.AdvertisementInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdStorage {

    private static final String SHARED_PREF_NAME = "shared_pref_advertise";

    /**
     * 获取缓存广告数据
     *
     * @param context 上下文
     * @param key     广告位对应的key
     * @return 对应广告位的数据，可能为空
     */
    @Nullable
    public static AdvertisementInfo getAdInfo(Context context, @NonNull String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String adInfoJson = sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        AdvertisementInfo adInfo = gson.fromJson(adInfoJson, AdvertisementInfo.class);

        // Anything without ads comes back as null, so callers need only a null check; on every
        // read, each ad's type is overwritten with the entry's position type.
        if (adInfo != null && adInfo.getAdList() != null && adInfo.getAdList().size() != 0) {
            List<AdMainInfo> adList = adInfo.getAdList();
            for (AdMainInfo adMainInfo : adList) {
                adMainInfo.setAdType(adInfo.getPositionType());
            }
            return adInfo;
        }
        return null;
    }


    /**
     * 存储广告数据
     *
     * @param context  上下文
     * @param adInfoMap Map类型的广告数据
     */

    public static void saveAdInfos(Context context, @NonNull Map<String, AdvertisementInfo> adInfoMap) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Clearing first drops positions absent from the new map, so after a save the file holds
        // only the keys just fetched.
        edit.clear();
        Set<String> keys = adInfoMap.keySet();
        for (String key : keys) {
            edit.putString(key, new Gson().toJson(adInfoMap.get(key)));
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // getAdInfo call straight after this already sees the new values.
        edit.apply();
    }

    /**
     * 判断某个广告位是否有缓存的广告数据
     *
     * @param context 上下文
     * @return 有结果返回true，否则返回false
     */

    public static boolean hasAdInfo(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String advertiseStr = sp.getString(key, "");
        return !TextUtils.isEmpty(advertiseStr);
    }
}
