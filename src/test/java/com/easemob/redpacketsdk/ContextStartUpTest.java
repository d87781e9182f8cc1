/*
 * Robolectric tests of the three RedPacket start-up calls that take a plain RPCallback:
 * initRPToken, initRPAuthToken and initToken. Before each test, RedPacket gets the context and the
 * stored preferences and loaded greetings are cleared, so every test starts with no token. Calls
 * go to the service that Host starts. Its hit counter on the token path shows whether a start-up
 * asked for a new token or reused the stored one.
 */
package com.easemob.redpacketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.easemob.redpacketsdk.Host.Recorder;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The initContext start-up: initContext, then initRPToken, initRPAuthToken or initToken.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextStartUpTest {

    private final RedPacket redPacket = RedPacket.getInstance();
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void initContext() {
        // Set before initContext; the first test expects RedPacket.sDeviceId to be device-1.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        redPacket.initContext(application);
        RPPreferenceManager.getInstance().clearCache();
        // The greetings live in a static field, so they are reset here; the tests wait for them to
        // become non-null as the sign that greetings loaded after the token.
        RedPacket.sGreetings = null;
    }

    /**
     * Passes an IM token built from the IM user, so the stored SHARED_KEY_IM_TOKEN can be checked
     * against im-token-of-<imUser>.
     */
    private Recorder initRPToken(String imUser, String appUser) {
        Recorder callback = new Recorder();
        redPacket.initRPToken(imUser, appUser, "im-token-of-" + imUser, callback.as(RPCallback.class));
        return callback;
    }

    @Test
    public void initRPTokenStoresTheUserAndLoadsGreetings() {
        initRPToken("im-ivy", "ivy").await("onSuccess");
        RPPreferenceManager preferences = RPPreferenceManager.getInstance();
        String token = preferences.getRPToken();
        assertTrue(token.length() > 0);
        assertEquals(token, RedPacket.sToken);
        assertEquals("im-ivy", preferences.getIMUserId());
        assertEquals("ivy", preferences.getAppUserId());
        assertEquals("im-token-of-im-ivy", stored("SHARED_KEY_IM_TOKEN"));
        assertEquals("device-1", RedPacket.sDeviceId);
        Host.await(() -> RedPacket.sGreetings != null);
        assertEquals("Best wishes", RedPacket.sGreetings[0]);

        // With the same IM and app user, onSuccess is found at once without waiting and the hit
        // count stays the same, so the stored token is reused synchronously. A different user then
        // costs exactly one more request and yields a new token.
        int tokens = Host.service.hits("/token/easemob");
        assertTrue(initRPToken("im-ivy", "ivy").find("onSuccess") != null);
        assertEquals(tokens, Host.service.hits("/token/easemob"));
        initRPToken("im-jay", "jay").await("onSuccess");
        assertEquals(tokens + 1, Host.service.hits("/token/easemob"));
        assertNotEquals(token, preferences.getRPToken());
        assertEquals("jay", preferences.getAppUserId());
    }

    /** The store that RPPreferenceManager holds; it has no getter for every key it writes. */
    private static String stored(String key) {
        try {
            // Reads RPPreferenceManager's private preferences field by reflection; get(null) works
            // only because that field is static.
            Field preferences = RPPreferenceManager.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            return ((SharedPreferences) preferences.get(null)).getString(key, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void initRPAuthTokenGetsASignedTokenForTheUser() {
        Recorder callback = new Recorder();
        redPacket.initRPAuthToken("partner-1", "kim", "1700000000", "signature", callback.as(RPCallback.class));
        callback.await("onSuccess");
        assertEquals("kim", RPPreferenceManager.getInstance().getAppUserId());
        assertEquals(RedPacket.sToken, RPPreferenceManager.getInstance().getRPToken());

        Recorder unsigned = new Recorder();
        // An empty signature is expected to end in onError with code 1003 rather than onSuccess.
        redPacket.initRPAuthToken("partner-1", "lou", "1700000000", "", unsigned.as(RPCallback.class));
        assertEquals("1003", unsigned.await("onError")[1]);
    }

    @Test
    public void initTokenHandsTheIMTokenOnToThePacketToken() {
        Recorder callback = new Recorder();
        redPacket.initToken("im-max", "Max", "max", callback.as(RPCallback.class));
        callback.await("onSuccess");
        RPPreferenceManager preferences = RPPreferenceManager.getInstance();
        // userOf maps the stored token back to its user on the service, which shows the token was
        // issued for the app user max.
        assertEquals("max", Host.service.userOf(preferences.getRPToken()));
        assertEquals("im-max", preferences.getIMUserId());
        assertTrue(stored("SHARED_KEY_IM_TOKEN").startsWith("im-"));
        Host.await(() -> RedPacket.sGreetings != null);

        // After initToken, initRPToken for the same user reuses the stored token and sends no
        // token request.
        int tokens = Host.service.hits("/token/easemob");
        initRPToken("im-max", "max").await("onSuccess");
        assertEquals(tokens, Host.service.hits("/token/easemob"));

        Recorder refused = new Recorder();
        // An empty IM user id must end in onError with code 1001.
        redPacket.initToken("", "Nobody", "nobody", refused.as(RPCallback.class));
        assertEquals("1001", refused.await("onError")[1]);
    }

    @Test
    public void aNullCallbackIsRefused() {
        // Each start-up call given a null callback must throw IllegalArgumentException; comparing
        // the count to 3 makes any call that returns normally fail the test.
        int refused = 0;
        Runnable[] calls = {
            () -> redPacket.initRPToken("im", "app", "token", null),
            () -> redPacket.initRPAuthToken("partner", "user", "1", "sign", null),
            () -> redPacket.initToken("im", "name", "app", null),
        };
        for (Runnable call : calls) {
            try {
                call.run();
            } catch (IllegalArgumentException e) {
                refused++;
            }
        }
        assertEquals(3, refused);
    }
}
