/*
 * Caches the host app's key from manifest meta-data and splits it on "#" into org and app names.
 * init reads the key eagerly. Otherwise the first getOrgName or getAppName call reads it, so
 * calling init first is not required.
 */
package com.easemob.redpacketsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The host app's org and app names, read from its manifest meta-data EASEMOB_APPKEY ("org#app").
 */
public class AppInfo {

    private static final AppInfo instance = new AppInfo();

    private String appKey = "";

    public static AppInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        appKey = readAppKey(context);
    }

    public String getOrgName(Context context) {
        return keyPart(context, 0);
    }

    public String getAppName(Context context) {
        return keyPart(context, 1);
    }

    private String keyPart(Context context, int index) {
        // The key is read again whenever the cached one is empty, so a missing meta-data entry is
        // looked up on every call rather than cached as absent.
        if (TextUtils.isEmpty(appKey)) {
            appKey = readAppKey(context);
        }
        String[] parts = appKey.split("#");
        // Index 0 is the org and 1 the app: "acme#chat" gives org "acme" and app "chat". A key
        // without "#" splits into one part, so the app name comes back empty.
        return parts.length > index ? parts[index] : "";
    }

    private String readAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("EASEMOB_APPKEY") != null) {
                return metaData.getString("EASEMOB_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log("AppInfo", e.toString());
        }
        return "";
    }
}
