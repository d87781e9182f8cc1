package com.easemob.redpacketsdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.AuthTokenContract;
import com.easemob.redpacketsdk.contract.RPTokenContract;
import com.easemob.redpacketsdk.contract.SettingContract;
import com.easemob.redpacketsdk.presenter.impl.RPAuthTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPTokenPresenter;
import com.easemob.redpacketsdk.presenter.impl.SettingPresenter;
import com.easemob.redpacketsdk.utils.AppInfo;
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
    private RPAuthTokenPresenter authTokenPresenter;
    /**
     * Set by detachTokenPresenter and reset by initRPToken; token success handlers check it so
     * results arriving after a detach are dropped.
     */
    private boolean detached = false;

    private String orgName = "";
    private String appName = "";

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with class
     * loading making it thread-safe.
     */
    private static class InstanceHolder {
        public static final RedPacket instance = new RedPacket();
    }

    public static RedPacket getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * An empty or null tag falls back to a default; if initRedPacket has not run, the queue is
     * null and the request is silently not sent.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "VolleyRequestTag" : tag);
        if (requestQueue != null) {
            requestQueue.add(req);
        }
    }

    /**
     * A token is requested when none is stored, when it has expired or when the user changed;
     * otherwise the stored token is reused. currentUserId must be non-null whenever a token is
     * stored.
     */
    public void initRPToken(final String currentUserId, final RPTokenCallback callback) {
        detached = false;
        final String RPToken = RPPreferenceManager.getInstance().getRPToken();
        if (!TextUtils.isEmpty(RPToken)) {
            // Milliseconds left before expiry; negative once expired.
            LogUtil.log(logTag, "RPToken Expired Time Left : " + (RPPreferenceManager.getInstance().getTokenExpiresTime() - System.currentTimeMillis()));
            //判断Token是否过期
            if (System.currentTimeMillis() > RPPreferenceManager.getInstance().getTokenExpiresTime()) {
                //过期，重新请求Token
                LogUtil.log(logTag, "RPToken Expired , Refresh RPToken");
                requestRPTokenByAuthMethod(callback);
            } else {
                //Token没过期，判断账号是否改变
                LogUtil.log(logTag, "Checking Account Status...");
                final boolean accountChanged = !currentUserId.equals(RPPreferenceManager.getInstance().getAppUserId());
                LogUtil.log(logTag, "Account Status :" + (accountChanged ? "Account is Changed" : "Account is not Changed"));
                //账号是否改变
                if (accountChanged) {
                    //账号改变，重新请求Token
                    LogUtil.log(logTag, "Account is Changed , Request RPToken From Server");
                    // Clear first; the new token and user id are stored only after the request
                    // succeeds.
                    RPPreferenceManager.getInstance().clearCache();
                    requestRPTokenByAuthMethod(callback);
                } else {
                    //账号没有改变，判断Setting是否过期
                    LogUtil.log(logTag, "Use Local RPToken");
                    // 300000 ms is 5 minutes: a setting stamped at t is refreshed once now exceeds
                    // t + 300000.
                    if (System.currentTimeMillis() - RPPreferenceManager.getInstance().getSettingExpiresTime() > 300000) {
                        LogUtil.log(logTag, "Setting Expired ,Update Setting");
                        requestSetting(callback);
                    }
                    // Reported without waiting for the setting request, so onSettingSuccess may
                    // follow later or not at all.
                    callback.onTokenSuccess();
                }
            }
        } else {
            LogUtil.log(logTag, "RPToken Not Exist , Request From Server");
            //从服务器请求Token
            requestRPTokenByAuthMethod(callback);
        }
    }

    private void requestRPTokenByAuthMethod(RPTokenCallback callback) {
        String authMethod = RPPreferenceManager.getInstance().getAuthMethod();
        // Any other auth method matches no branch, and the callback is never called.
        if (authMethod.equals("AUTH_METHOD_EASEMOB") || authMethod.equals("AUTH_METHOD_YTX")) {
            fetchTokenData(authMethod, callback);
        } else if (authMethod.equals("AUTH_METHOD_SIGN")) {
            requestSignToken(callback);
        }
    }

    /**
     * EASEMOB asks the host for TokenData; YTX takes the TokenData held by RequestUtil.
     */
    private void fetchTokenData(final String authMethod, final RPTokenCallback callback) {
        if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
            //通过回调获取TokenData后请求rptoken
            initRedPacketCallback.initTokenData(new RPValueCallback<TokenData>() {
                @Override
                public void onSuccess(TokenData tokenData) {
                    // Host-supplied names win; the values read in initSdk are used only when these
                    // are empty.
                    if (TextUtils.isEmpty(tokenData.orgName)) {
                        tokenData.orgName = orgName;
                    }
                    if (TextUtils.isEmpty(tokenData.appName)) {
                        tokenData.appName = appName;
                    }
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
            tokenData.authMethod = authMethod;
            requestRPToken(tokenData, authMethod, callback);
        }
    }

    /**
     * Each call replaces the presenter reference, so detachTokenPresenter reaches only the latest
     * one.
     */
    private void requestRPToken(final TokenData tokenData, final String authMethod, final RPTokenCallback callback) {
        tokenPresenter = new RPTokenPresenter();
        tokenPresenter.attach(new RPTokenContract.View() {

            @Override
            public void onTokenSuccess(String RPToken) {
                if(detached){
                    return ;
                }
                LogUtil.log(logTag, "Request RPToken Success");
                RPPreferenceManager.getInstance().setRPToken(RPToken);
                // This id is what initRPToken later compares with currentUserId: appUserId for
                // EASEMOB, userName for YTX.
                if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
                    RPPreferenceManager.getInstance().setAppUserId(tokenData.appUserId);
                } else if (authMethod.equals("AUTH_METHOD_YTX")) {
                    RPPreferenceManager.getInstance().setAppUserId(tokenData.userName);
                }
                callback.onTokenSuccess();

                // Setting is always refreshed after a new token, after the caller has been told of
                // success.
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

    private void requestSignToken(final RPTokenCallback callback) {
        initRedPacketCallback.initTokenData(new RPValueCallback<TokenData>() {
            @Override
            public void onSuccess(final TokenData tokenData) {
                // A detach before the host answers stops the auth request from starting.
                if(detached){
                    return ;
                }
                // Set on every sign-auth request, whatever the host supplied.
                tokenData.autoRegister = "1";
                LogUtil.log(logTag, "Init TokenData Success , TokenData : " + tokenData.toString());
                authTokenPresenter = new RPAuthTokenPresenter();
                authTokenPresenter.attach(new AuthTokenContract.View() {
                    @Override
                    public void onAuthTokenSuccess(String RPToken) {
                        LogUtil.log(logTag, "Request RPToken Success");
                        RPPreferenceManager.getInstance().setRPToken(RPToken);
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
     * Setting errors are only logged; the caller never gets onError from here.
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

    public void setDebugMode(boolean isDebug) {
        LogUtil.debugMode = isDebug;
    }

    /**
     * 初始化网络请求和Sharedpreference
     */
    private void initSdk(Context context, String authMethod) {
        // Preferences and AppInfo must be initialised first: setAuthMethod and the name lookups
        // below go through their instances.
        RPPreferenceManager.init(context);
        FileUtil.init(context);
        AppInfo.getInstance().init(context);
        requestQueue = newRequestQueue(context);
        RPPreferenceManager.getInstance().setAuthMethod(authMethod);
        // For other auth methods the names stay empty.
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
        if (TextUtils.isEmpty(server)) {
            return Volley.newRequestQueue(context);
        }
        return Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return originalUrl.replaceFirst("^[a-zA-Z]+://[^/?#]+", Matcher.quoteReplacement(server));
            }
        }));
    }

    /**
     * Must run before initRPToken, which needs the stored callback, preferences and request queue.
     */
    public void initRedPacket(Context context, String authMethod, RPInitRedPacketCallback initRedPacketCallback) {
        setRPInitRedPacketCallback(initRedPacketCallback);
        initSdk(context, authMethod);
    }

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
     * initRedPacketCallback and onClickListener are kept.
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
     * In-flight token results are ignored from here until the next initRPToken.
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

}
