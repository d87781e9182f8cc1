package com.easemob.redpacketsdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.redpacketsdk.bean.AuthData;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.callback.SettingCallback;
import com.easemob.redpacketsdk.presenter.impl.EMTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPAuthTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.SettingPresenter;
import com.easemob.redpacketsdk.utils.DebugLog;
import com.easemob.redpacketsdk.utils.DeviceInfoHelper;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

/**
 * 红包入口类.
 */
public final class RedPacket {

    /**
     * Created lazily by getInstance; at most one instance exists per process.
     */
    private static RedPacket instance;

    /**
     * Built on the first getRequestQueue call and reused by every later call.
     */
    private RequestQueue requestQueue;

    /**
     * Holds the last token returned by the server. It is only replaced by a successful
     * requestRPAuthToken or requestRPToken.
     */
    public static String sToken = "";

    /**
     * Filled by initContext from TelephonyManager and mirrored into preferences.
     */
    public static String sDeviceId = "";

    /**
     * Stays null until the settings request, sent after a successful token fetch, has answered.
     */
    public static String[] sGreetings;

    private Context appContext;

    /**
     * Synchronized so that two concurrent first calls cannot create two instances.
     */
    public static synchronized RedPacket getInstance() {
        if (instance == null) {
            instance = new RedPacket();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // initContext must have run first; otherwise this throws instead of building a queue
            // with no context.
            if (appContext == null) {
                throw new NullPointerException("application context is null");
            }
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }


    /**
     * 初始化 IM 相关用户信息.
     */
    public void initToken(final String IMUid, final String IMDisplayName, final String AppUid, final RPCallback callback) {
        // appContext must already be set by initContext, because the device helpers read it.
        final TokenData data = new TokenData();
        data.appInfo = DeviceInfoHelper.getInstance().getAppInfo(appContext);
        data.deviceInfo = DeviceInfoHelper.getInstance().getDeviceInfo(appContext);
        data.imUserId = IMUid;
        data.imDisplayName = IMDisplayName;
        data.appUserId = AppUid;
        // The null check for callback is done in requestEMToken, after data is built.
        requestEMToken(data, callback);
    }

    /**
     * Asks the server for a token when none is stored, when the stored one has expired, or when
     * authUserId differs from the stored app user id. Otherwise callback.onSuccess() fires at
     * once.
     */
    public void initRPAuthToken(final String authPartner,final String authUserId,String authTimestamp,String authSign,final RPCallback callback) {
        // callback is needed on every path, so it is checked before any branch.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        final AuthData data = new AuthData();
        data.authPartner = authPartner;
        data.authUserId = authUserId;
        // Sent as "1" on every call.
        data.autoRegister = "1";
        data.authTimestamp = authTimestamp;
        data.authSign = authSign;

        if (!TextUtils.isEmpty(RPPreferenceManager.getInstance().getRPToken())) {
            DebugLog.log(RedPacket.class.getSimpleName(), "RPAuthToken Expired Time Left :"+(RPPreferenceManager.getInstance().getTokenExpiresTime()-System.currentTimeMillis()));
            // Times are epoch milliseconds. The stored token is kept while now is not past the
            // expiry. For example, with expiry 1000 ms ahead, the log shows 1000 and the cached
            // token is used.
            if (System.currentTimeMillis() > RPPreferenceManager.getInstance().getTokenExpiresTime()) {
                DebugLog.log(RedPacket.class.getSimpleName(), "RPAuthToken Expired , Refresh RPAuthToken");
                requestRPAuthToken(callback, data);
            } else {
                // authUserId must not be null here, because equals is called on it.
                if (!authUserId.equals(RPPreferenceManager.getInstance().getAppUserId())) {
                    DebugLog.log(RedPacket.class.getSimpleName(), "Account Changed, Request RPAuthToken From Server");
                    requestRPAuthToken(callback, data);
                } else {
                    DebugLog.log(RedPacket.class.getSimpleName(), "Use Local RPAuthToken");
                    callback.onSuccess();
                }
            }
        } else {
            DebugLog.log(RedPacket.class.getSimpleName(), "RPAuthToken Not Exist , Request From Server");
            requestRPAuthToken(callback, data);
        }
    }

    private void requestRPAuthToken(final RPCallback callback, final AuthData data) {
        new RPAuthTokenPresenter(appContext, new RPValueCallback<String>() {

            @Override
            public void onSuccess(String response) {
                onTokenReceived(response);
            }

            public void onTokenReceived(String token) {
                sToken = token;
                // Token and user id are persisted before callback.onSuccess, so the caller sees
                // them in preferences.
                RPPreferenceManager.getInstance().setRPToken(sToken);
                RPPreferenceManager.getInstance().setAppUserId(data.authUserId);
                callback.onSuccess();
                // Runs after callback.onSuccess, so sGreetings may still be null or stale when the
                // caller continues.
                loadSettings();
            }

            @Override
            public void onError(String errorMsg, String detailMsg) {
                callback.onError(errorMsg, detailMsg);
            }
        }).initAuthToken(data);
    }

    /**
     * @param data     用于创建 Token 的数据.
     * @param callback 调用后的回调.
     */
    private void requestEMToken(final TokenData data, final RPCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        // Success only records the token on data; callback is reached only through onError.
        RPValueCallback<String> dataCallBack = new RPValueCallback<String>() {

            @Override
            public void onSuccess(String token) {
                onTokenReceived(token);
            }

            public void onTokenReceived(String token) {
                DebugLog.log(RedPacket.class.getSimpleName(), "init EMToken success");
                data.imToken = token;
            }

            @Override
            public void onError(String errorMsg, String detailMsg) {
                DebugLog.log(RedPacket.class.getSimpleName(), "init EMToken error :" + detailMsg);
                callback.onError(errorMsg, detailMsg);
            }
        };
        new EMTokenPresenter(appContext, dataCallBack).initEMToken(data);
    }

    /**
     * @param IMUid    IM 用户 ID.
     * @param AppUid   App 用户 ID.
     * @param IMToken  IM Token.
     * @param callback 调用后的回调.
     */
    public void initRPToken(final String IMUid, final String AppUid, final String IMToken, final RPCallback callback) {
        final TokenData data = new TokenData();
        data.appInfo = DeviceInfoHelper.getInstance().getAppInfo(appContext);
        data.deviceInfo = DeviceInfoHelper.getInstance().getDeviceInfo(appContext);
        data.imUserId = IMUid;
        data.appUserId = AppUid;
        data.imToken = IMToken;
        // data is built first, but a null callback still throws before any request is sent.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        // Same decision as initRPAuthToken, except the account check compares IMUid with the
        // stored IM user id.
        if (!TextUtils.isEmpty(RPPreferenceManager.getInstance().getRPToken())) {
            DebugLog.log(RedPacket.class.getSimpleName(), "RPToken Expired Time Left :"+(RPPreferenceManager.getInstance().getTokenExpiresTime()-System.currentTimeMillis()));
            if (System.currentTimeMillis() > RPPreferenceManager.getInstance().getTokenExpiresTime()) {
                DebugLog.log(RedPacket.class.getSimpleName(), "RPToken Expired , Refresh RPToken");
                requestRPToken(IMUid, AppUid, IMToken, callback, data);
            } else {
                //如果存在本地 token, 判断账号是否改变
                if (!IMUid.equals(RPPreferenceManager.getInstance().getIMUserId())) {
                    DebugLog.log(RedPacket.class.getSimpleName(), "Account Changed , Request RPToken From Server");
                    //判断当前账号和上次缓存是否一致，不一致需要重新请求 tokenData
                    requestRPToken(IMUid, AppUid, IMToken, callback, data);
                } else {
                    DebugLog.log(RedPacket.class.getSimpleName(), "Use Local RPToken");
                    callback.onSuccess();
                }
            }
        } else {
            DebugLog.log(RedPacket.class.getSimpleName(), "RPToken Not Exist , Request From Server");
            requestRPToken(IMUid, AppUid, IMToken, callback, data);
        }
    }

    /**
     * The IM user id, app user id and IM token are persisted only when the request succeeds.
     */
    private void requestRPToken(final String IMUid,final String AppUid,final String IMToken,final RPCallback callback,final TokenData data) {
        new RPTokenPresenter(appContext, new RPValueCallback<String>() {

            @Override
            public void onSuccess(String response) {
                onTokenReceived(response);
            }

            public void onTokenReceived(String token) {
                sToken = token;
                DebugLog.log(RedPacket.class.getSimpleName(), "Request RPToken Success");
                RPPreferenceManager.getInstance().setRPToken(sToken);
                // The stored IM user id is what the next initRPToken compares against.
                RPPreferenceManager.getInstance().setIMUserId(IMUid);
                RPPreferenceManager.getInstance().setAppUserId(AppUid);
                RPPreferenceManager.getInstance().setIMToken(IMToken);
                callback.onSuccess();
                // Greetings load after callback.onSuccess, so they may not be ready yet.
                loadSettings();
            }

            @Override
            public void onError(String errorMsg, String detailMsg) {
                DebugLog.log(RedPacket.class.getSimpleName(), "Request RPToken Error :" + detailMsg);
                callback.onError(errorMsg, detailMsg);
            }
        }).initRPToken(data);
    }

    /**
     * 初始化祝福语，进入转账页面需要用到祝福语.
     */
    private void loadSettings() {
        new SettingPresenter(appContext, new SettingCallback() {
            @Override
            public void initSetting(String[] response) {
                // The response replaces sGreetings as a whole.
                sGreetings = response;
            }
        }).initSetting();
    }

    /**
     * 开启和关闭调试模式.
     *
     * @param on 是否开启。
     */
    public void setDebugMode(boolean on) {
        // Static flag, so it applies to every caller of DebugLog.
        DebugLog.debugMode = on;
    }

    /**
     * 初始化上下文环境.
     *
     * @param context app 上下文环境.
     */
    public synchronized void initContext(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold a shorter-lived context.
        appContext = context.getApplicationContext();
        // The preference and file helpers must be initialised before any token method reads them.
        RPPreferenceManager.init(appContext);
        FileUtil.init(appContext);
        final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Stored both in the static field and in preferences.
        sDeviceId = tm.getDeviceId();
        RPPreferenceManager.getInstance().setDeviceId(sDeviceId);
    }
}
