/*
 * Holds the SDK's process-wide state behind a lazily created singleton: host callbacks, the Volley
 * request queue, the application context, and static token, device ID and greetings. Start-up runs
 * initRedPacket or initContext first, because they set the context and preference store that the
 * token paths read. Each token path follows one pattern. It reuses the token cached in
 * RPPreferenceManager unless that token is missing, past its expiry time or tied to another user.
 * Otherwise it fetches a new token through a presenter, stores it with the user id, reports
 * success, then loads settings. detachTokenPresenter and the detached flag let a caller drop
 * responses still in flight for the RPTokenCallback flow.
 */
package com.easemob.redpacketsdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.easemob.redpacketsdk.bean.AuthData;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.callback.SettingCallback;
import com.easemob.redpacketsdk.contract.AuthTokenContract;
import com.easemob.redpacketsdk.contract.RPTokenContract;
import com.easemob.redpacketsdk.contract.SettingContract;
import com.easemob.redpacketsdk.presenter.impl.EMTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPAuthTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.SettingPresenter;
import com.easemob.redpacketsdk.utils.AppInfo;
import com.easemob.redpacketsdk.utils.DeviceInfoHelper;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.regex.Matcher;

/**
 * SDK入口：保存各类回调，并负责RPToken和配置的初始化
 */
public final class RedPacket {

    /**
     * 日志
     */
    private final String logTag = "RedPacket";

    /**
     * 网络请求
     */
    private RequestQueue requestQueue;

    /**
     * Set only by the auth-token and IM-token flows. The RPTokenCallback flow keeps its token in
     * RPPreferenceManager alone, so this stays empty there.
     */
    public static String sToken = "";

    /**
     * Filled by initContext from TelephonyManager and mirrored into preferences; stays empty if
     * initContext never ran.
     */
    public static String sDeviceId = "";

    /**
     * Greeting texts set by loadSettings; null until the first settings response arrives, and
     * replaced by each later one.
     */
    public static String[] sGreetings;

    /**
     * The application context rather than the one passed in, set by initSdk or initContext. While
     * it is null, addToRequestQueue drops requests and getRequestQueue throws.
     */
    private Context appContext;

    /**
     * 相关回调
     */
    //发送红包回调
    private RPSendPacketCallback sendPacketCallback;
    //获取群成员列表
    private RPGroupMemberListener groupMemberListener;
    //广告红包相关回调
    private RPADPacketCallback packetCallback;
    //初始化token数据
    private RPInitRedPacketCallback initRedPacketCallback;
    //点击事件回调
    private RPOnClickListener onClickListener;

    //Token相关参数
    private RPTokenPresenter tokenPresenter;
    /**
     * Presenter of the sign flow, held beside tokenPresenter so that detachTokenPresenter can
     * detach whichever request is pending. Each sign request replaces it.
     */
    private RPAuthTokenPresenter authTokenPresenter;
    /**
     * True from detachTokenPresenter until the next initRPToken(String, RPTokenCallback) call.
     * While true, that flow's token-success handlers and the sign flow's TokenData handler return
     * without storing or reporting anything.
     */
    private boolean detached = false;

    /**
     * Filled in initSdk only for "AUTH_METHOD_EASEMOB"; fetchTokenData copies these into TokenData
     * fields the host left empty.
     */
    private String orgName = "";
    private String appName = "";

    /**
     * The instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class InstanceHolder {
        public static final RedPacket instance = new RedPacket();
    }

    public static RedPacket getInstance() {
        return InstanceHolder.instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // initRedPacket or initContext must have run first; otherwise this throws instead of
            // building a queue with no context.
            if (appContext == null) {
                throw new NullPointerException("application context is null");
            }
            // After initContext alone no queue exists yet, so the first request builds it here
            // with the same server rewrite that initSdk uses.
            requestQueue = newRequestQueue(appContext);
        }
        return requestQueue;
    }

    /**
     * An empty or null tag falls back to a default; if neither initRedPacket nor initContext has
     * run, there is no context and the request is silently not sent.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "VolleyRequestTag" : tag);
        if (appContext != null) {
            getRequestQueue().add(req);
        }
    }

    /**
     * A missing token, or one whose stored expiry time has passed, is fetched again. A
     * currentUserId different from the stored app user id clears the cache and fetches again.
     * Otherwise onTokenSuccess fires at once. currentUserId must be non-null because equals is
     * called on it.
     */
    public void initRPToken(final String currentUserId, final RPTokenCallback callback) {
        // Reset first so that an earlier detachTokenPresenter does not swallow this request's
        // responses.
        detached = false;
        final String RPToken = RPPreferenceManager.getInstance().getRPToken();
        if (!TextUtils.isEmpty(RPToken)) {
            // Logged value is milliseconds left, negative once the token has expired.
            LogUtil.log(logTag, "RPToken Expired Time Left : " + (RPPreferenceManager.getInstance().getTokenExpiresTime() - System.currentTimeMillis()));
            //判断Token是否过期
            if (System.currentTimeMillis() > RPPreferenceManager.getInstance().getTokenExpiresTime()) {
                //过期，重新请求Token
                LogUtil.log(logTag, "RPToken Expired , Refresh RPToken");
                requestRPTokenByAuthMethod(callback);
            } else {
                //Token没过期，判断账号是否改变
                LogUtil.log(logTag, "Checking Account Status...");
                // Compared with the id saved on the last token success: appUserId for
                // "AUTH_METHOD_EASEMOB" and "AUTH_METHOD_SIGN", userName for "AUTH_METHOD_YTX".
                final boolean accountChanged = !currentUserId.equals(RPPreferenceManager.getInstance().getAppUserId());
                LogUtil.log(logTag, "Account Status :" + (accountChanged ? "Account is Changed" : "Account is not Changed"));
                //账号是否改变
                if (accountChanged) {
                    //账号改变，重新请求Token
                    LogUtil.log(logTag, "Account is Changed , Request RPToken From Server");
                    // The cache is cleared only on an account change; an expired token for the
                    // same user is refreshed without clearing.
                    RPPreferenceManager.getInstance().clearCache();
                    requestRPTokenByAuthMethod(callback);
                } else {
                    //账号没有改变，判断Setting是否过期
                    LogUtil.log(logTag, "Use Local RPToken");
                    // Settings refresh in the background once the clock is more than 300000 ms
                    // (five minutes) past the stored setting time. For example, a stored 1,000,000
                    // and now 1,300,001 differ by 300,001, so a refresh starts. onTokenSuccess
                    // below does not wait for it, and onSettingSuccess may arrive later.
                    if (System.currentTimeMillis() - RPPreferenceManager.getInstance().getSettingExpiresTime() > 300000) {
                        LogUtil.log(logTag, "Setting Expired ,Update Setting");
                        requestSetting(callback);
                    }
                    callback.onTokenSuccess();
                }
            }
        } else {
            LogUtil.log(logTag, "RPToken Not Exist , Request From Server");
            //从服务器请求Token
            requestRPTokenByAuthMethod(callback);
        }
    }

    /**
     * Routes by the auth method saved in initSdk: "AUTH_METHOD_EASEMOB" and "AUTH_METHOD_YTX" go
     * through fetchTokenData, and "AUTH_METHOD_SIGN" goes through requestSignToken. Any other
     * value starts no request and never calls the callback.
     */
    private void requestRPTokenByAuthMethod(RPTokenCallback callback) {
        String authMethod = RPPreferenceManager.getInstance().getAuthMethod();
        if (authMethod.equals("AUTH_METHOD_EASEMOB") || authMethod.equals("AUTH_METHOD_YTX")) {
            fetchTokenData(authMethod, callback);
        } else if (authMethod.equals("AUTH_METHOD_SIGN")) {
            requestSignToken(callback);
        }
    }

    private void fetchTokenData(final String authMethod, final RPTokenCallback callback) {
        // The host supplies TokenData asynchronously through the callback stored by initRedPacket.
        // That callback is called directly, so initRedPacket must have run.
        if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
            //通过回调获取TokenData后请求rptoken
            initRedPacketCallback.initTokenData(new RPValueCallback<TokenData>() {
                @Override
                public void onSuccess(TokenData tokenData) {
                    // Blank names fall back to the values read in initSdk; a value the host sent
                    // is kept.
                    if (TextUtils.isEmpty(tokenData.orgName)) {
                        tokenData.orgName = orgName;
                    }
                    if (TextUtils.isEmpty(tokenData.appName)) {
                        tokenData.appName = appName;
                    }
                    // Overwrites whatever the host set, so the method saved in initSdk is the one
                    // sent.
                    tokenData.authMethod = authMethod;
                    LogUtil.log(logTag, "Init TokenData Success , TokenData : " + tokenData.toString());
                    requestRPToken(tokenData, authMethod, callback);
                }

                @Override
                public void onError(String code, String msg) {
                    callback.onError(code, msg);
                    LogUtil.log(logTag, "Init TokenData Error : " + msg);
                }
            });
        } else if (authMethod.equals("AUTH_METHOD_YTX")) {
            //使用RequestUtil中的TokenData请求rptoken
            TokenData tokenData = RequestUtil.getInstance().getTokenData();
            // Taken synchronously from RequestUtil instead of the host callback; only authMethod
            // is changed on it.
            tokenData.authMethod = authMethod;
            requestRPToken(tokenData, authMethod, callback);
        }
    }

    /**
     * Each call creates a fresh presenter and stores it in tokenPresenter, so detachTokenPresenter
     * reaches the latest request.
     */
    private void requestRPToken(final TokenData tokenData, final String authMethod, final RPTokenCallback callback) {
        tokenPresenter = new RPTokenPresenter();
        tokenPresenter.attach(new RPTokenContract.View() {

            @Override
            public void onTokenSuccess(String RPToken) {
                // A response arriving after detachTokenPresenter is dropped: no token is stored
                // and no callback runs.
                if(detached){
                    return ;
                }
                LogUtil.log(logTag, "Request RPToken Success");
                RPPreferenceManager.getInstance().setRPToken(RPToken);
                // The saved id is what initRPToken compares against later; a YTX TokenData carries
                // it in userName, not appUserId.
                if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
                    RPPreferenceManager.getInstance().setAppUserId(tokenData.appUserId);
                } else if (authMethod.equals("AUTH_METHOD_YTX")) {
                    RPPreferenceManager.getInstance().setAppUserId(tokenData.userName);
                }
                // Token success is reported before settings are fetched, so the caller sees
                // onTokenSuccess first and possibly onSettingSuccess afterwards.
                callback.onTokenSuccess();

                requestSetting(callback);
            }

            @Override
            public void onTokenError(String code, String msg) {
                LogUtil.log(logTag, "Request RPToken Error : " + msg);
                callback.onError(code, msg);
            }

        });

        tokenPresenter.initRPToken(tokenData);
    }

    /**
     * The host's TokenData goes to RPAuthTokenPresenter with autoRegister set to "1". Success
     * stores the token and appUserId, reports onTokenSuccess, then fetches settings.
     */
    private void requestSignToken(final RPTokenCallback callback) {
        initRedPacketCallback.initTokenData(new RPValueCallback<TokenData>() {
            @Override
            public void onSuccess(final TokenData tokenData) {
                // Dropped after detachTokenPresenter, before any presenter is created.
                if(detached){
                    return ;
                }
                tokenData.autoRegister = "1";
                LogUtil.log(logTag, "Init TokenData Success , TokenData : " + tokenData.toString());
                // Stored in authTokenPresenter so that detachTokenPresenter can detach it while
                // the request is pending.
                authTokenPresenter = new RPAuthTokenPresenter();
                authTokenPresenter.attach(new AuthTokenContract.View() {
                    @Override
                    public void onAuthTokenSuccess(String RPToken) {
                        if(detached){
                            return ;
                        }
                        LogUtil.log(logTag, "Request RPToken Success");
                        RPPreferenceManager.getInstance().setRPToken(RPToken);
                        // Saved as the app user id, which initRPToken's account check later
                        // compares with currentUserId.
                        RPPreferenceManager.getInstance().setAppUserId(tokenData.appUserId);
                        callback.onTokenSuccess();

                        requestSetting(callback);
                    }

                    @Override
                    public void onAuthTokenError(String code, String msg) {
                        callback.onError(code, msg);
                        LogUtil.log(logTag, "Request RPToken Error : " + msg);
                    }

                });

                authTokenPresenter.initAuthToken(tokenData);
            }

            @Override
            public void onError(String code, String msg) {
                callback.onError(code, msg);
                LogUtil.log(logTag, "Init TokenData Error : " + msg);
            }
        });
    }

    /**
     * Uses a new presenter on each call. Success reaches callback.onSettingSuccess, but a failure
     * is only logged, so the caller gets no onError for it.
     */
    private void requestSetting(final RPTokenCallback callback) {
        SettingPresenter presenter = new SettingPresenter();
        presenter.attach(new SettingContract.View() {
            @Override
            public void onSettingSuccess() {
                callback.onSettingSuccess();
            }

            @Override
            public void onSettingError(String code, String msg) {
                LogUtil.log(logTag, "init setting error :" + msg);
            }
        });

        presenter.initSetting();
    }

    /**
     * Writes a static LogUtil flag shared by the whole process rather than by this instance.
     */
    public void setDebugMode(boolean isDebug) {
        LogUtil.debugMode = isDebug;
    }

    /**
     * 初始化网络请求和Sharedpreference
     */
    private void initSdk(Context context, String authMethod) {
        // The preference and file helpers are initialised before the getInstance calls below use
        // them.
        RPPreferenceManager.init(context);
        FileUtil.init(context);
        AppInfo.getInstance().init(context);
        appContext = context.getApplicationContext();
        // Replaces any existing queue, including one built lazily by getRequestQueue.
        requestQueue = newRequestQueue(context);
        RPPreferenceManager.getInstance().setAuthMethod(authMethod);
        // orgName and appName are read only for this method; otherwise they stay empty.
        if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
            orgName = AppInfo.getInstance().getOrgName(context);
            appName = AppInfo.getInstance().getAppName(context);
        }
    }

    /**
     * The system property redpacket.server (e.g. http://127.0.0.1:8123) sends every request to that
     * scheme, host and port, path and query kept; unset, the URLs stay as written.
     */
    private RequestQueue newRequestQueue(Context context) {
        final String server = System.getProperty("redpacket.server");
        // An empty property counts as unset.
        if (TextUtils.isEmpty(server)) {
            return Volley.newRequestQueue(context);
        }
        return Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The pattern matches the leading scheme and host[:port] up to the first /, ? or
                // #. For example, a URL with scheme https, host h and path /p?q=1 becomes the
                // server value followed by /p?q=1. quoteReplacement keeps any $ or \ in the server
                // value literal. A URL without a scheme is returned unchanged.
                return originalUrl.replaceFirst("^[a-zA-Z]+://[^/?#]+", Matcher.quoteReplacement(server));
            }
        }));
    }

    /**
     * Must run before the RPTokenCallback flow. It stores the host callback that supplies
     * TokenData, then sets up the context, preferences, queue and auth method.
     */
    public void initRedPacket(Context context, String authMethod, RPInitRedPacketCallback initRedPacketCallback) {
        setRPInitRedPacketCallback(initRedPacketCallback);
        initSdk(context, authMethod);
    }

    /**
     * Public, so instances other than getInstance's can exist. Each has its own callbacks, queue
     * and context but shares sToken, sDeviceId and sGreetings.
     */
    public RedPacket() {
    }

    public void setRPADPacketCallback(RPADPacketCallback packetCallback) {
        this.packetCallback = packetCallback;
    }

    public RPADPacketCallback getRPADPacketCallback() {
        return this.packetCallback;
    }

    public RPGroupMemberListener getRPGroupMemberListener() {
        return groupMemberListener;
    }

    public void setRPGroupMemberListener(RPGroupMemberListener listener) {
        this.groupMemberListener = listener;
    }

    public RPSendPacketCallback getRPSendPacketCallback() {
        return this.sendPacketCallback;
    }

    public void setRPSendPacketCallback(RPSendPacketCallback callback) {
        this.sendPacketCallback = callback;
    }

    public RPInitRedPacketCallback getRPInitRedPacketCallback() {
        return initRedPacketCallback;
    }

    private void setRPInitRedPacketCallback(RPInitRedPacketCallback callback) {
        this.initRedPacketCallback = callback;
    }

    public RPOnClickListener getRPOnClickListener() {
        return onClickListener;
    }

    public void setRPOnClickListener(RPOnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Clears only the send, group-member and ad callbacks; the init callback and click listener
     * stay set.
     */
    public void detachCallback() {
        if (this.sendPacketCallback != null) {
            this.sendPacketCallback = null;
        }
        if (this.groupMemberListener != null) {
            this.groupMemberListener = null;
        }
        if (this.packetCallback != null) {
            this.packetCallback = null;
        }
    }

    /**
     * Marks the RPTokenCallback flow detached, then detaches and drops both presenters. Responses
     * that still arrive are ignored until initRPToken(String, RPTokenCallback) runs again. The
     * auth-token and IM-token flows do not read this flag.
     */
    public void detachTokenPresenter(){
        detached = true;
        if (authTokenPresenter != null) {
            authTokenPresenter.detach(true);
            authTokenPresenter = null;
        }
        if (tokenPresenter != null) {
            tokenPresenter.detach(true);
            tokenPresenter = null;
        }
    }

    /**
     * 初始化 IM 相关用户信息.
     */
    public void initToken(final String IMUid, final String IMDisplayName, final String AppUid, final RPCallback callback) {
        // Always asks the server, with no check of a cached token. The IM token is fetched first
        // and then used for the packet token. appContext must already be set to supply the device
        // and app info.
        final TokenData data = new TokenData();
        data.appInfo = DeviceInfoHelper.getInstance().getAppInfo(appContext);
        data.deviceInfo = DeviceInfoHelper.getInstance().getDeviceInfo(appContext);
        data.imUserId = IMUid;
        data.imDisplayName = IMDisplayName;
        data.appUserId = AppUid;
        requestEMToken(data, callback);
    }

    /**
     * Keeps the same cache rules as initRPToken, but compares authUserId with the stored app user
     * id. A null callback throws IllegalArgumentException before anything else, and an account
     * change clears no cache.
     */
    public void initRPAuthToken(final String authPartner,final String authUserId,String authTimestamp,String authSign,final RPCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        final AuthData data = new AuthData();
        data.authPartner = authPartner;
        data.authUserId = authUserId;
        data.autoRegister = "1";
        data.authTimestamp = authTimestamp;
        data.authSign = authSign;

        if (!TextUtils.isEmpty(RPPreferenceManager.getInstance().getRPToken())) {
            LogUtil.log(RedPacket.class.getSimpleName(), "RPAuthToken Expired Time Left :"+(RPPreferenceManager.getInstance().getTokenExpiresTime()-System.currentTimeMillis()));
            if (System.currentTimeMillis() > RPPreferenceManager.getInstance().getTokenExpiresTime()) {
                LogUtil.log(RedPacket.class.getSimpleName(), "RPAuthToken Expired , Refresh RPAuthToken");
                requestRPAuthToken(callback, data);
            } else {
                if (!authUserId.equals(RPPreferenceManager.getInstance().getAppUserId())) {
                    LogUtil.log(RedPacket.class.getSimpleName(), "Account Changed, Request RPAuthToken From Server");
                    requestRPAuthToken(callback, data);
                } else {
                    LogUtil.log(RedPacket.class.getSimpleName(), "Use Local RPAuthToken");
                    // Reuse calls onSuccess at once without reloading greetings, so sGreetings
                    // keeps what an earlier load left, or null.
                    callback.onSuccess();
                }
            }
        } else {
            LogUtil.log(RedPacket.class.getSimpleName(), "RPAuthToken Not Exist , Request From Server");
            requestRPAuthToken(callback, data);
        }
    }

    /**
     * Success updates the static sToken, the stored token and the user id, reports onSuccess, then
     * loads greetings. Errors go straight to the caller.
     */
    private void requestRPAuthToken(final RPCallback callback, final AuthData data) {
        new RPAuthTokenPresenter(appContext, new RPValueCallback<String>() {

            @Override
            public void onSuccess(String response) {
                onTokenReceived(response);
            }

            public void onTokenReceived(String token) {
                sToken = token;
                RPPreferenceManager.getInstance().setRPToken(sToken);
                RPPreferenceManager.getInstance().setAppUserId(data.authUserId);
                callback.onSuccess();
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
        // Checked before any request, so a missing callback fails at once rather than when a
        // response arrives.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        // On success the IM token is handed on to the packet token request, which reports to callback.
        RPValueCallback<String> dataCallBack = new RPValueCallback<String>() {

            @Override
            public void onSuccess(String token) {
                onTokenReceived(token);
            }

            public void onTokenReceived(String token) {
                LogUtil.log(RedPacket.class.getSimpleName(), "init EMToken success");
                // Kept on the same TokenData so the follow-up packet token request sends it.
                data.imToken = token;
                requestRPToken(data.imUserId, data.appUserId, token, callback, data);
            }

            @Override
            public void onError(String errorMsg, String detailMsg) {
                LogUtil.log(RedPacket.class.getSimpleName(), "init EMToken error :" + detailMsg);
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
        // The data above is built first, but a null callback throws here before anything is sent.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        // A missing token, or now being past the stored expiry, fetches a new one. A stored IM
        // user id different from IMUid also fetches one. Otherwise onSuccess runs at once without
        // reloading greetings. This flow compares the IM user id, whereas the other flows compare
        // the app user id.
        if (!TextUtils.isEmpty(RPPreferenceManager.getInstance().getRPToken())) {
            LogUtil.log(RedPacket.class.getSimpleName(), "RPToken Expired Time Left :"+(RPPreferenceManager.getInstance().getTokenExpiresTime()-System.currentTimeMillis()));
            if (System.currentTimeMillis() > RPPreferenceManager.getInstance().getTokenExpiresTime()) {
                LogUtil.log(RedPacket.class.getSimpleName(), "RPToken Expired , Refresh RPToken");
                requestRPToken(IMUid, AppUid, IMToken, callback, data);
            } else {
                //如果存在本地 token, 判断账号是否改变
                if (!IMUid.equals(RPPreferenceManager.getInstance().getIMUserId())) {
                    LogUtil.log(RedPacket.class.getSimpleName(), "Account Changed , Request RPToken From Server");
                    //判断当前账号和上次缓存是否一致，不一致需要重新请求 tokenData
                    requestRPToken(IMUid, AppUid, IMToken, callback, data);
                } else {
                    LogUtil.log(RedPacket.class.getSimpleName(), "Use Local RPToken");
                    callback.onSuccess();
                }
            }
        } else {
            LogUtil.log(RedPacket.class.getSimpleName(), "RPToken Not Exist , Request From Server");
            requestRPToken(IMUid, AppUid, IMToken, callback, data);
        }
    }

    /**
     * Shared by the four-argument initRPToken and by initToken's IM path. Success saves the static
     * sToken plus the token, IM user id, app user id and IM token, then reports onSuccess and
     * loads greetings. The saved IM user id is what the four-argument initRPToken checks next
     * time.
     */
    private void requestRPToken(final String IMUid,final String AppUid,final String IMToken,final RPCallback callback,final TokenData data) {
        // The token endpoint follows the stored auth method, as in initRedPacket's start-up.
        data.authMethod = RPPreferenceManager.getInstance().getAuthMethod();
        new RPTokenPresenter(appContext, new RPValueCallback<String>() {

            @Override
            public void onSuccess(String response) {
                onTokenReceived(response);
            }

            public void onTokenReceived(String token) {
                sToken = token;
                LogUtil.log(RedPacket.class.getSimpleName(), "Request RPToken Success");
                RPPreferenceManager.getInstance().setRPToken(sToken);
                RPPreferenceManager.getInstance().setIMUserId(IMUid);
                RPPreferenceManager.getInstance().setAppUserId(AppUid);
                RPPreferenceManager.getInstance().setIMToken(IMToken);
                callback.onSuccess();
                loadSettings();
            }

            @Override
            public void onError(String errorMsg, String detailMsg) {
                LogUtil.log(RedPacket.class.getSimpleName(), "Request RPToken Error :" + detailMsg);
                callback.onError(errorMsg, detailMsg);
            }
        }).initRPToken(data);
    }

    /**
     * 初始化祝福语，进入转账页面需要用到祝福语.
     */
    private void loadSettings() {
        // A new presenter on each call; each response delivered to initSetting replaces sGreetings
        // wholesale.
        new SettingPresenter(appContext, new SettingCallback() {
            @Override
            public void initSetting(String[] response) {
                sGreetings = response;
            }
        }).initSetting();
    }

    /**
     * 初始化上下文环境.
     *
     * @param context app 上下文环境.
     */
    public synchronized void initContext(Context context) {
        // A lighter set-up than initRedPacket: it sets context, preferences, files and device ID,
        // but no auth method and no queue, which getRequestQueue builds later.
        appContext = context.getApplicationContext();
        RPPreferenceManager.init(appContext);
        FileUtil.init(appContext);
        // getDeviceId needs the READ_PHONE_STATE permission; the result is kept both in sDeviceId
        // and in preferences.
        final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        sDeviceId = tm.getDeviceId();
        RPPreferenceManager.getInstance().setDeviceId(sDeviceId);
    }
}
