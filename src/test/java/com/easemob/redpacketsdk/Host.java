package com.easemob.redpacketsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.AliSendPacketContract;
import com.easemob.redpacketsdk.contract.RPRecordContract;
import com.easemob.redpacketsdk.presenter.impl.AliSendPacketPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPRecordPresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import packetservice.PacketServiceStandIn;

/**
 * Plays the host app in tests: one stand-in per test JVM, start-up as a user, and views and
 * callbacks that record every call they get.
 */
public class Host {

    public static final PacketServiceStandIn service = startService();

    private static PacketServiceStandIn startService() {
        try {
            PacketServiceStandIn standIn = PacketServiceStandIn.start();
            System.setProperty("redpacket.server", standIn.url());
            return standIn;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper, where Volley answers, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets answers that are under way arrive. */
    public static void settle() {
        long until = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() >= until);
    }

    /** initRedPacket with the given auth method; the host answers initTokenData and initCurrentUserSync as user. */
    public static void init(String authMethod, final String user) {
        RedPacket.getInstance().initRedPacket(RuntimeEnvironment.getApplication(), authMethod, new RPInitRedPacketCallback() {
            @Override
            public void initTokenData(RPValueCallback<TokenData> callback) {
                TokenData tokenData = new TokenData();
                tokenData.appUserId = user;
                tokenData.imUserId = user;
                callback.onSuccess(tokenData);
            }

            @Override
            public RedPacketInfo initCurrentUserSync() {
                RedPacketInfo info = new RedPacketInfo();
                info.fromUserId = user;
                return info;
            }
        });
    }

    /** initRedPacket, then initRPToken as user from a clean store; returns the RPTokenCallback's recorder. */
    public static Recorder startUp(String authMethod, String user) {
        init(authMethod, user);
        RPPreferenceManager.getInstance().clearCache();
        Recorder callback = new Recorder();
        RedPacket.getInstance().initRPToken(user, callback.as(RPTokenCallback.class));
        return callback;
    }

    /** Start-up as user with AUTH_METHOD_EASEMOB, from a clean store; returns once the token is stored. */
    public static Recorder login(String user) {
        Host.user = user;
        Recorder callback = startUp("AUTH_METHOD_EASEMOB", user);
        callback.await("onTokenSuccess");
        return callback;
    }

    /** The user of the last login. */
    public static String user;

    /** Binds an Alipay account to the logged-in user, through RPRecordPresenter. */
    public static void bindAlipay() {
        Recorder view = new Recorder();
        RPRecordPresenter presenter = new RPRecordPresenter(1);
        presenter.attach(view.as(RPRecordContract.View.class));
        presenter.uploadAuthInfo("auth-code", "2088-" + user);
        view.await("onUploadAuthInfoSuccess");
    }

    /** A packet of the logged-in user: chatType 1 goes to recipient, any other to group g1. */
    public static RedPacketInfo packet(int chatType, String type, String amount, int count, String recipient) {
        RedPacketInfo info = new RedPacketInfo();
        info.chatType = chatType;
        info.redPacketType = type;
        info.redPacketAmount = amount;
        info.totalCount = count;
        info.toUserId = recipient;
        info.toGroupId = "g1";
        info.redPacketGreeting = "Good luck";
        info.payPwd = "";
        info.fromNickName = user;
        return info;
    }

    /** Sends as the logged-in user through AliSendPacketPresenter: id, Alipay order, paid bill, send. */
    public static String send(RedPacketInfo info) {
        bindAlipay();
        Recorder view = new Recorder();
        AliSendPacketPresenter presenter = new AliSendPacketPresenter();
        presenter.attach(view.as(AliSendPacketContract.View.class));
        presenter.generatePacketId();
        info.redPacketId = (String) view.await("onGeneratePacketIdSuccess")[1];
        presenter.getOrderInfo(info.redPacketAmount);
        info.tradeNo = (String) view.await("toAliPay")[1];
        service.markPaid(info.tradeNo);
        presenter.sendRedPacket(info);
        view.await("sendPacketToChat");
        return info.redPacketId;
    }

    /** Records the calls a view or callback gets, as "name" followed by the arguments. */
    public static class Recorder implements InvocationHandler {

        public final List<Object[]> calls = new ArrayList<>();

        public <T> T as(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] args) {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            calls.add(call.toArray());
            return null;
        }

        public synchronized Object[] find(String name) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    return call;
                }
            }
            return null;
        }

        public synchronized int count(String name) {
            int n = 0;
            for (Object[] call : calls) {
                n += call[0].equals(name) ? 1 : 0;
            }
            return n;
        }

        /** The first call of that name, waited for; its arguments start at index 1. */
        public Object[] await(String name) {
            int before = calls.size();
            Host.await(() -> find(name) != null || !name.contains("rror") && failedSince(before));
            Object[] call = find(name);
            assertTrue("no " + name + " but " + names(), call != null);
            return call;
        }

        private synchronized boolean failedSince(int index) {
            for (int i = index; i < calls.size(); i++) {
                if (((String) calls.get(i)[0]).contains("rror")) {
                    return true;
                }
            }
            return false;
        }

        public synchronized String names() {
            StringBuilder names = new StringBuilder();
            for (Object[] call : calls) {
                names.append(Arrays.toString(call)).append(' ');
            }
            return names.toString();
        }
    }
}
