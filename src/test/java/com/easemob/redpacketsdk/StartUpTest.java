/*
 * Robolectric tests of start-up through Host.startUp, which runs initRedPacket with an auth method
 * and then initRPToken with an RPTokenCallback, from a cleared store. Each test reads the
 * service's hit counter for a token path before acting and compares it afterwards, because every
 * test in the JVM shares that counter. The tests cover the three auth methods, reuse of a stored
 * token until it expires or the user changes, error reporting and detaching.
 */
package com.easemob.redpacketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.easemob.redpacketsdk.Host.Recorder;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private RPPreferenceManager preferences() {
        return RPPreferenceManager.getInstance();
    }

    /**
     * Waits only for onTokenSuccess; callers that also need settings await onSettingSuccess on the
     * returned recorder.
     */
    private Recorder startUp(String authMethod, String user) {
        Recorder callback = Host.startUp(authMethod, user);
        callback.await("onTokenSuccess");
        return callback;
    }

    @Test
    public void easemobStartUpStoresTokenUserAndSettings() {
        int tokens = Host.service.hits("/token/easemob");
        Recorder callback = startUp("AUTH_METHOD_EASEMOB", "alice");
        callback.await("onSettingSuccess");
        assertEquals(tokens + 1, Host.service.hits("/token/easemob"));
        assertTrue(preferences().getRPToken().length() > 0);
        assertEquals("alice", preferences().getAppUserId());
        assertEquals("Happy new year", preferences().getGreetings()[1]);
        assertEquals(2, preferences().getRandomGreeting().size());
        // The expiry is stored as absolute milliseconds, and for this answer it must lie more than
        // an hour ahead.
        assertTrue(preferences().getTokenExpiresTime() > System.currentTimeMillis() + 3600 * 1000);
    }

    @Test
    public void ytxStartUpTakesTheUserFromTheHost() {
        int tokens = Host.service.hits("/token/ronglian");
        startUp("AUTH_METHOD_YTX", "bob").await("onSettingSuccess");
        assertEquals(tokens + 1, Host.service.hits("/token/ronglian"));
        assertEquals("bob", preferences().getAppUserId());
    }

    @Test
    public void signStartUpGetsASignedToken() {
        int tokens = Host.service.hits("/token/sign");
        startUp("AUTH_METHOD_SIGN", "carol").await("onSettingSuccess");
        assertEquals(tokens + 1, Host.service.hits("/token/sign"));
        assertEquals("carol", preferences().getAppUserId());
    }

    @Test
    public void storedTokenIsReusedUntilItExpiresOrTheUserChanges() {
        startUp("AUTH_METHOD_EASEMOB", "dave");
        String token = preferences().getRPToken();
        int tokens = Host.service.hits("/token/easemob");

        // The second call finds onTokenSuccess without waiting, so a still-valid stored token for
        // the same user is answered synchronously and sends no request.
        Recorder again = new Recorder();
        RedPacket.getInstance().initRPToken("dave", again.as(RPTokenCallback.class));
        assertTrue(again.find("onTokenSuccess") != null);
        assertEquals(tokens, Host.service.hits("/token/easemob"));

        // Moving the expiry one millisecond into the past forces a new token on the next call.
        preferences().setTokenExpiresTime(System.currentTimeMillis() - 1);
        Recorder expired = new Recorder();
        RedPacket.getInstance().initRPToken("dave", expired.as(RPTokenCallback.class));
        expired.await("onTokenSuccess");
        assertEquals(tokens + 1, Host.service.hits("/token/easemob"));
        assertTrue(!token.equals(preferences().getRPToken()));

        // Re-initializing as erin changes the user the host reports, which leads to one more token
        // request.
        Host.init("AUTH_METHOD_EASEMOB", "erin");
        Recorder changed = new Recorder();
        RedPacket.getInstance().initRPToken("erin", changed.as(RPTokenCallback.class));
        changed.await("onTokenSuccess");
        assertEquals(tokens + 2, Host.service.hits("/token/easemob"));
        assertEquals("erin", preferences().getAppUserId());
    }

    @Test
    public void serviceErrorReachesOnErrorAndDetachDropsLateResults() {
        assertEquals("1001", Host.startUp("AUTH_METHOD_EASEMOB", "").await("onError")[1]);

        int tokens = Host.service.hits("/token/easemob");
        Recorder late = Host.startUp("AUTH_METHOD_EASEMOB", "frank");
        // Detaching right after start-up: the request still reaches the service, but after the 300
        // ms settle no callback has fired and no token is stored.
        RedPacket.getInstance().detachTokenPresenter();
        Host.await(() -> Host.service.hits("/token/easemob") > tokens);
        Host.settle();
        assertTrue(late.calls.isEmpty());
        assertNull(preferences().getRPToken());
    }
}
