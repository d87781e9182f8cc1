/*
 * Builds two JSON strings for requests. One holds the app's package and version name; the other
 * holds the device model, OS release and the stored device id. Each string is built fresh on every
 * call.
 */
package com.easemob.redpacketsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the host app and the device, as JSON text, for token requests.
 */
public class DeviceInfoHelper {

    private static final DeviceInfoHelper instance = new DeviceInfoHelper();

    public static DeviceInfoHelper getInstance() {
        return instance;
    }

    public String getAppInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("PackageName", context.getPackageName());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("VersionName", packageInfo.versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            LogUtil.log("DeviceInfoHelper", e.toString());
        }
        return info.toString();
    }

    public String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("Model", Build.MODEL);
            info.put("OsVersion", Build.VERSION.RELEASE);
            // The device id is read from RPPreferenceManager, so this text carries whatever id is
            // stored there at call time.
            info.put("DeviceId", RPPreferenceManager.getInstance().getDeviceId());
        } catch (JSONException e) {
            LogUtil.log("DeviceInfoHelper", e.toString());
        }
        return info.toString();
    }
}
