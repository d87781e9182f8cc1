/*
 * Runs the red packet library end to end against a local packet service, standing in for the host
 * app's views and callbacks with dynamic proxies. Every proxy records each call it gets in the
 * shared events list, and waitFor takes calls from that list while it idles the main looper, so
 * each presenter call is followed by a wait for the callback name it should produce. The property
 * redpacket.server and a startUp call must both come before any presenter is used. A missing
 * callback makes the run fail after ten seconds.
 */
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
import com.easemob.redpacketsdk.contract.AliSendPacketContract;
import com.easemob.redpacketsdk.contract.OpenPacketContract;
import com.easemob.redpacketsdk.contract.RPRecordContract;
import com.easemob.redpacketsdk.contract.UnfoldPacketContract;
import com.easemob.redpacketsdk.presenter.impl.AliSendPacketPresenter;
import com.easemob.redpacketsdk.presenter.impl.OpenPacketPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPRecordPresenter;
import com.easemob.redpacketsdk.presenter.impl.UnfoldPacketPresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import packetservice.PacketServiceStandIn;

/**
 * Plays the host app under Robolectric: starts the packet service's stand-in, points the library at
 * it with redpacket.server, runs start-up, then sends a packet as alice, opens and receives it as
 * bob, and lists both users' records, printing what comes back.
 * Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    /** Every call the host's views and callbacks got: the method's name, then its arguments. */
    private final List<Object[]> events = new ArrayList<>();

    @Test
    public void run() throws Exception {
        PacketServiceStandIn service = PacketServiceStandIn.start();
        // This must be set before the first startUp, because initSdk builds the request queue and
        // reads this property only at that moment.
        System.setProperty("redpacket.server", service.url());
        Context context = RuntimeEnvironment.getApplication();
        try {
            startUp(context, "alice");
            RPPreferenceManager preferences = RPPreferenceManager.getInstance();
            // Token expiry is in epoch milliseconds, so the difference is divided by 1000 to print
            // seconds. For example, an expiry 3600000 ms ahead prints 3600 s.
            print("token of " + preferences.getAppUserId() + ": " + preferences.getRPToken()
                    + " (expires in " + (preferences.getTokenExpiresTime() - System.currentTimeMillis()) / 1000 + " s)");
            print("settings: greetings " + Arrays.toString(preferences.getGreetings()) + ", limit " + preferences.getMinLimit()
                    + " to " + preferences.getLimit() + ", at most " + preferences.getMaxPacketCount() + " packets");

            bindAlipay("alice");
            AliSendPacketPresenter sender = new AliSendPacketPresenter();
            sender.attach(view(AliSendPacketContract.View.class));
            sender.generatePacketId();
            RedPacketInfo packet = new RedPacketInfo();
            // A recorded call holds the method name at index 0 and the callback's arguments from
            // index 1 on, so index 1 here is the generated packet id.
            packet.redPacketId = (String) waitFor("onGeneratePacketIdSuccess")[1];
            packet.chatType = 2;
            packet.toGroupId = "friends";
            packet.redPacketType = "rand";
            packet.redPacketAmount = "2.00";
            packet.totalCount = 2;
            packet.redPacketGreeting = "Happy new year";
            packet.fromNickName = "Alice";
            packet.payPwd = "";
            sender.getOrderInfo(packet.redPacketAmount);
            packet.tradeNo = (String) waitFor("toAliPay")[1];
            print("(alice pays bill " + packet.tradeNo + " in Alipay)");
            service.markPaid(packet.tradeNo);
            sender.verifyAliPayOrder(packet.tradeNo);
            waitFor("onVerifyAliPayOrderSuccess");
            sender.sendRedPacket(packet);
            waitFor("sendPacketToChat");

            // Alice's token has not expired and the stored app user id is alice, so initRPToken
            // takes its account-changed branch. It clears the cache and requests a new token for
            // bob, then the settings.
            startUp(context, "bob");
            bindAlipay("bob");
            packet.messageDirect = "RECEIVE";
            packet.fromUserId = "alice";
            OpenPacketPresenter opener = new OpenPacketPresenter(packet);
            opener.attach(view(OpenPacketContract.View.class));
            opener.openRedPacket(packet.redPacketId, 0, 20);
            waitFor("openPacketDialog");
            UnfoldPacketPresenter unfolder = new UnfoldPacketPresenter();
            unfolder.attach(view(UnfoldPacketContract.View.class));
            packet.toNickName = "Bob";
            unfolder.unfoldRedPacket(packet);
            waitFor("showRedPacketDetail");
            // Tag 1 prints each row's sender nickname, and any other tag prints how many of the
            // packets were taken.
            printRecords("bob received", 1);

            // Switching back to alice goes through the account-changed path again, so the records
            // below are fetched with alice's token.
            startUp(context, "alice");
            printRecords("alice sent", 2);
        } finally {
            service.stop();
        }
    }

    /** initRedPacket + initRPToken as the given user, waiting for the token and the settings. */
    private void startUp(Context context, final String user) {
        // With EASEMOB auth, fetchTokenData fills an empty orgName and appName from AppInfo, so
        // only appUserId is needed here.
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
        // The proxy records onTokenSuccess and onSettingSuccess. After a user switch, a successful
        // token request always triggers a settings request as well.
        RedPacket.getInstance().initRPToken(user, view(RPTokenCallback.class));
        waitFor("onTokenSuccess");
        waitFor("onSettingSuccess");
    }

    private void bindAlipay(String user) {
        RPRecordPresenter presenter = new RPRecordPresenter(1);
        presenter.attach(view(RPRecordContract.View.class));
        // The arguments are derived from the user, for example "auth-code-of-bob" and "2088-bob".
        presenter.uploadAuthInfo("auth-code-of-" + user, "2088-" + user);
        waitFor("onUploadAuthInfoSuccess");
    }

    private void printRecords(String title, int recordTag) {
        RPRecordPresenter presenter = new RPRecordPresenter(recordTag);
        presenter.attach(view(RPRecordContract.View.class));
        presenter.getRecordList(20, 0, 20);
        // For refreshListData, index 1 holds the list of rows and index 2 holds the summary whose
        // totalMoney is printed.
        Object[] call = waitFor("refreshListData");
        print(title + ": " + ((RedPacketInfo) call[2]).totalMoney + " in all");
        for (Object row : (List<?>) call[1]) {
            RedPacketInfo info = (RedPacketInfo) row;
            print("  " + info.redPacketType + " " + info.redPacketAmount + " \"" + info.moneyMessage + "\""
                    + (recordTag == 1 ? " from " + info.toNickName : ", " + info.takenCount + " of " + info.totalCount + " taken"));
        }
    }

    /** A view or callback of the host that prints each call it gets and keeps it in events. */
    private <T> T view(Class<T> type) {
        // Every method returns null, so these proxies suit only interfaces whose methods return
        // void or objects; a primitive return type would fail on the null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // For example, onGeneratePacketIdSuccess("p1") is stored as
            // ["onGeneratePacketIdSuccess", "p1"], and a call with no arguments is stored as the
            // name alone.
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            // Cutting at the last '.' keeps nested names such as AliSendPacketContract$View.
            print(type.getName().substring(type.getName().lastIndexOf('.') + 1) + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            events.add(call);
            return null;
        }));
    }

    /** Volley answers on the main looper: idle it until the call has come (10 s at most), and take it. */
    private Object[] waitFor(String name) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // The first matching call is removed and returned, so repeated calls are taken in
            // arrival order. Non-matching calls stay in the list for later waits.
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i)[0].equals(name)) {
                    return events.remove(i);
                }
            }
            // Robolectric holds main-looper tasks until the looper is idled, so Volley's responses
            // reach the proxies only here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives Volley's network threads time to finish before the list is
                // checked again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The count covers only calls still waiting in the list, and none of them had the wanted
        // name.
        throw new IllegalStateException("no " + name + " after " + events.size() + " other calls");
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
