package com.easemob.redpacketsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.easemob.redpacketsdk.RPInitRedPacketCallback;
import com.easemob.redpacketsdk.RPTokenCallback;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import packetservice.PacketServiceStandIn;

/**
 * Plays the host app under Robolectric: starts the packet service's stand-in, points the library at
 * it with redpacket.server, and runs start-up, printing what comes back.
 * Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    private final StringBuilder events = new StringBuilder();

    @Test
    public void run() throws Exception {
        PacketServiceStandIn service = PacketServiceStandIn.start();
        System.setProperty("redpacket.server", service.url());
        Context context = RuntimeEnvironment.getApplication();
        try {
            startUp(context, "alice");
            RPPreferenceManager preferences = RPPreferenceManager.getInstance();
            print("token of " + preferences.getAppUserId() + ": " + preferences.getRPToken()
                    + " (expires in " + (preferences.getTokenExpiresTime() - System.currentTimeMillis()) / 1000 + " s)");
            print("settings: greetings " + Arrays.toString(preferences.getGreetings()) + ", limit " + preferences.getMinLimit()
                    + " to " + preferences.getLimit() + ", at most " + preferences.getMaxPacketCount() + " packets");
        } finally {
            service.stop();
        }
    }

    /** initRedPacket + initRPToken as the given user, waiting for the token and the settings. */
    private void startUp(Context context, final String user) {
        RedPacket.getInstance().initRedPacket(context, "AUTH_METHOD_EASEMOB", new RPInitRedPacketCallback() {
            @Override
            public void initTokenData(RPValueCallback<TokenData> callback) {
                TokenData tokenData = new TokenData();
                tokenData.appUserId = user;
                callback.onSuccess(tokenData);
            }

            @Override
            public RedPacketInfo initCurrentUserSync() {
                RedPacketInfo info = new RedPacketInfo();
                info.fromUserId = user;
                return info;
            }
        });
        RedPacket.getInstance().initRPToken(user, new RPTokenCallback() {
            @Override
            public void onTokenSuccess() {
                events.append("token ");
            }

            @Override
            public void onSettingSuccess() {
                events.append("settings ");
            }

            @Override
            public void onError(String code, String msg) {
                events.append("error ").append(code).append(' ').append(msg);
            }
        });
        waitFor("settings");
    }

    /** Volley answers on the main looper: idle it until the event has come (10 s at most). */
    private void waitFor(String event) {
        long deadline = System.currentTimeMillis() + 10000;
        while (events.indexOf(event) < 0 && events.indexOf("error") < 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (events.indexOf(event) < 0) {
            throw new IllegalStateException("no " + event + ": " + events);
        }
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
