/*
 * Stores the red-packet SDK's tokens, user identifiers, money limits, greetings and error-log
 * bookkeeping in one private SharedPreferences file named by PREFERENCE_NAME. init must be called
 * once with a Context before getInstance, which otherwise throws. Each setter writes through one
 * shared editor and commits synchronously, and each getter falls back to a fixed default when its
 * key is absent. Greetings are kept as JSON text and parsed into arrays or RedPacketInfo lists
 * when read. clearCache wipes everything except the device id and the auth method.
 */
package com.easemob.redpacketsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RPPreferenceManager {

    public static final String PREFERENCE_NAME = "tokeninfo";

    private static RPPreferenceManager instance;
    /**
     * Static, and assigned by the constructor, which init runs at most once, so all callers share
     * this file handle and the single editor below.
     */
    private static SharedPreferences preferences;
    /**
     * One editor reused by every setter. Each setter commits right after its put, so no edits are
     * left pending between calls.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Key names inside the preference file. Renaming one leaves values already saved under the old
     * name unreachable.
     */
    private static String rpTokenKey = "SHARED_KEY_LM_TOKEN";
    private static String openUrlKey = "SHARED_KEY_OPEN_URL";
    private static String bgUrlKey = "SHARED_KEY_BG_URL";
    private static String deviceIdKey = "SHARED_KEY_DEVICE_ID";
    private static String limitKey = "SHARED_KEY_MONEY_LIMIT";
    private static String minLimitKey = "SHARED_KEY_MONEY_MIN_LIMIT";
    private static String fileTimeKey = "SHARED_KEY_FILE_TIME";
    private static String fileLengthKey = "SHARED_KEY_FILE_LENGTH";
    private static String appUserIdKey = "SHARED_KEY_APP_USER_ID";
    private static String recentPayTypeKey = "SHARED_KEY_RECENT_PAY_TYPE";
    private static String tokenExpiresTimeKey = "SHARED_KEY_TOKEN_EXPIRES_TIME";
    private static String sha256Key = "SHARED_KEY_IS_SHA_256";
    private static String greetingKey = "SHARED_KEY_GREETING";
    private static String randomGreetingKey = "SHARED_KEY_RANDOM_GREETING";
    private static String ownerNameKey = "SHARED_KEY_OWNER_NAME";
    private static String settingExpiresTimeKey = "SHARED_KEY_SETTING_EXPIRES_TIME";
    private static String minWithdrawMoneyKey = "SHARED_KEY_MIN_WITHDRAW_MONEY";
    private static String maxWithdrawMoneyKey = "SHARED_KEY_MAX_WITHDRAW_MONEY";
    private static String jdMaxChargeMoneyKey = "SHARED_KEY_JD_CHARGE_MAX_MONEY";
    private static String maxPacketCountKey = "SHARED_KEY_MAX_GROUP_PACKET_COUNT";
    private static String authMethodKey = "SHARED_KEY_AUTH_METHOD";
    private static String minTransferMoneyKey = "SHARED_KEY_MIN_TRANSFER_MONEY";
    private static String maxTransferMoneyKey = "SHARED_KEY_MAX_TRANSFER_MONEY";
    private static String insuranceDesKey = "SHARED_KEY_INSURANCE_DES";
    private static String aliAccountKey = "SHARED_KEY_ALI_ACCOUNT";
    private static String imUserIdKey = "SHARED_KEY_IM_USER_ID";
    private static String imTokenKey = "SHARED_KEY_IM_TOKEN";

    private RPPreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized void init(Context context) {
        if(instance == null) {
            instance = new RPPreferenceManager(context);
        }
    }

    public static synchronized RPPreferenceManager getInstance() {
        if(instance == null) {
            throw new RuntimeException("please init first!");
        }

        return instance;
    }


    public void setRPToken(String token) {
        editor.putString(rpTokenKey, token);
        // commit writes synchronously and its boolean result is ignored. Every setter in this
        // class follows the same put-then-commit pattern.
        editor.commit();
    }

    public String getRPToken() {
        return preferences.getString(rpTokenKey, null);
    }

    public void setOpenUrl(String url) {
        editor.putString(openUrlKey, url);
        editor.commit();
    }

    public String getOpenUrl() {
        return preferences.getString(openUrlKey, null);
    }

    public void setBgUrl(String url) {
        editor.putString(bgUrlKey, url);
        editor.commit();
    }

    public String getBgUrl() {
        return preferences.getString(bgUrlKey, null);
    }

    public void setDeviceId(String deviceId) {
        editor.putString(deviceIdKey, deviceId);
        editor.commit();
    }

    public String getDeviceId() {
        return preferences.getString(deviceIdKey, null);
    }

    public void setLimit(String limitInfo) {
        editor.putString(limitKey, limitInfo);
        editor.commit();
    }

    public String getLimit() {
        // Limits and money amounts are stored as strings, so defaults such as "100" and "0.01"
        // come back as text.
        return preferences.getString(limitKey, "100");
    }


    public void setCreateFileTime(long fileTime) {
        editor.putLong(fileTimeKey, fileTime);
        editor.commit();
    }

    public long getCreateFileTime() {
        // Defaulting to now makes an unset creation time look brand new, so FileUtil's age check
        // gives 0 minutes instead of an age measured from the epoch.
        return preferences.getLong(fileTimeKey, System.currentTimeMillis());
    }

    public void setFileLength(int length) {
        editor.putInt(fileLengthKey, length);
        editor.commit();
    }

    public int getFileLength() {
        // Number of objects FileUtil has appended to its log. It is 0 when never set and after
        // deleteFile.
        return preferences.getInt(fileLengthKey, 0);
    }

    public void setAppUserId(String clientUid) {
        editor.putString(appUserIdKey, clientUid);
        editor.commit();
    }

    public String getAppUserId() {
        return preferences.getString(appUserIdKey, null);
    }

    public void setIMUserId(String imUserId) {
        editor.putString(imUserIdKey, imUserId);
        editor.commit();
    }

    public String getIMUserId() {
        return preferences.getString(imUserIdKey, null);
    }

    public void setIMToken(String imToken) {
        editor.putString(imTokenKey, imToken);
        editor.commit();
    }

    public void setRecentPayType(int type) {
        editor.putInt(recentPayTypeKey, type);
        editor.commit();
    }

    public int getRecentPayType() {
        // -1 is returned when no type has been stored.
        return preferences.getInt(recentPayTypeKey, -1);
    }

    public void setTokenExpiresTime(long time) {
        editor.putLong(tokenExpiresTimeKey, time);
        editor.commit();
    }

    public long getTokenExpiresTime() {
        // -1 is returned when no expiry has been stored, and getSettingExpiresTime uses the same
        // default.
        return preferences.getLong(tokenExpiresTimeKey, -1);
    }

    public void setSHA256(boolean sha256) {
        editor.putBoolean(sha256Key, sha256);
        editor.commit();
    }

    public boolean getSHA256() {
        return preferences.getBoolean(sha256Key, false);
    }

    public void setGreetings(String greetingInfo) {
        editor.putString(greetingKey, greetingInfo);
        editor.commit();
    }

    public String[] getGreetings() {
        // Greetings are stored as a JSON array string, so ["a","b"] reads back as a two-element
        // array. A missing value, or text that does not parse as an array, yields an empty array.
        String greetingInfo = preferences.getString(greetingKey, "");
        String[] greetings = {};
        if(!TextUtils.isEmpty(greetingInfo)) {
            try {
                JSONArray jsonArray = new JSONArray(greetingInfo);
                greetings = new String[jsonArray.length()];
                for(int i=0; i<jsonArray.length(); i++) {
                    greetings[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return greetings;
    }

    public void setOwnerName(String name) {
        editor.putString(ownerNameKey, name);
        editor.commit();
    }

    public String getOwnerName() {
        return preferences.getString(ownerNameKey, null);
    }

    public void setMinLimit(String minLimitInfo) {
        editor.putString(minLimitKey, minLimitInfo);
        editor.commit();
    }

    public String getMinLimit() {
        return preferences.getString(minLimitKey, "0.01");
    }

    public void setSettingExpiresTime(long time) {
        editor.putLong(settingExpiresTimeKey, time);
        editor.commit();
    }

    public long getSettingExpiresTime() {
        return preferences.getLong(settingExpiresTimeKey, -1);
    }

    public void setMaxWithdrawMoney(String maxWithdrawMoney) {
        editor.putString(maxWithdrawMoneyKey, maxWithdrawMoney);
        editor.commit();
    }

    public String getMaxWithdrawMoney() {
        return preferences.getString(maxWithdrawMoneyKey, "5000");
    }

    public void setMinWithdrawMoney(String minWithdrawMoney) {
        editor.putString(minWithdrawMoneyKey, minWithdrawMoney);
        editor.commit();
    }

    public String getMinWithdrawMoney() {
        return preferences.getString(minWithdrawMoneyKey, "0.01");
    }

    public void setJDMaxChargeMoney(String maxChargeMoney) {
        editor.putString(jdMaxChargeMoneyKey, maxChargeMoney);
        editor.commit();
    }

    public String getJDMaxChargeMoney() {
        return preferences.getString(jdMaxChargeMoneyKey, "200");
    }

    public void setMaxPacketCount(int count) {
        editor.putInt(maxPacketCountKey, count);
        editor.commit();
    }

    public int getMaxPacketCount() {
        return preferences.getInt(maxPacketCountKey, 100);
    }

    public void setAuthMethod(String authMethod) {
        editor.putString(authMethodKey, authMethod);
        editor.commit();
    }

    public String getAuthMethod() {
        return preferences.getString(authMethodKey, "AUTH_METHOD_EASEMOB");
    }

    public void setMinTransferMoney(String transferMoney) {
        editor.putString(minTransferMoneyKey, transferMoney);
        editor.commit();
    }

    public void setMaxTransferMoney(String transferMoney) {
        editor.putString(maxTransferMoneyKey, transferMoney);
        editor.commit();
    }

    public void setInsuranceDes(String insuranceDes) {
        editor.putString(insuranceDesKey, insuranceDes);
        editor.commit();
    }

    public String getInsuranceDes() {
        return preferences.getString(insuranceDesKey, "");

    }

    public void setAliAccount(String aliAccount) {
        editor.putString(aliAccountKey, aliAccount);
        editor.commit();
    }

    public String getAliAccount() {
        return preferences.getString(aliAccountKey, "");
    }
    public void clearCache() {
        // The device id and auth method are read before the wipe and written back afterwards, so
        // they survive it. Every other key is removed, including the token and the log counters.
        String deviceId = getDeviceId();
        String auth = getAuthMethod();
        // Clearing through a new editor and committing removes all keys before the shared editor
        // restores the two saved values.
        preferences.edit().clear().commit();
        setDeviceId(deviceId);
        setAuthMethod(auth);
    }

    public void setRandomGreeting(String randomGreetingInfo) {
        editor.putString(randomGreetingKey, randomGreetingInfo);
        editor.commit();
    }

    public ArrayList<RedPacketInfo> getRandomGreeting() {
        // Stored as a JSON array of objects with Amount and Greeting fields, and each element
        // becomes a RedPacketInfo. Amount passes through optDouble and Double.toString, so 5 reads
        // back as "5.0" and a missing amount as "NaN". A missing greeting becomes an empty string,
        // and unparseable text leaves the list empty.
        String randomGreetingInfo = preferences.getString(randomGreetingKey, "");
        ArrayList<RedPacketInfo> randomList = new ArrayList<>();
        if(!TextUtils.isEmpty(randomGreetingInfo)) {
            try {
                JSONArray jsonArray = new JSONArray(randomGreetingInfo);
                if(jsonArray != null && jsonArray.length() > 0) {
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        RedPacketInfo redPacketInfo = new RedPacketInfo();
                        redPacketInfo.redPacketAmount = Double.toString(jsonObject.optDouble("Amount"));
                        redPacketInfo.redPacketGreeting = jsonObject.optString("Greeting");
                        randomList.add(redPacketInfo);
                    }
                }
            }  catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return randomList;
    }

}
