/*
 * Drives AliSendPacketPresenter and CheckRedPacketPresenter through the Alipay send flow against
 * the test packet service: auth, packet id, order, payment check, send, and the re-check after a
 * send error. Each test logs in a fresh user through Host and reads the calls recorded on Recorder
 * views. JUnit makes a new instance for each test method, so the view and presenter fields start
 * empty every time.
 */
package com.easemob.redpacketsdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.redpacketsdk.Host;
import com.easemob.redpacketsdk.Host.Recorder;
import com.easemob.redpacketsdk.RPSendPacketCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.AliSendPacketContract;
import com.easemob.redpacketsdk.contract.CheckPacketStatusContract;
import com.easemob.redpacketsdk.presenter.impl.AliSendPacketPresenter;
import com.easemob.redpacketsdk.presenter.impl.CheckRedPacketPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendPacketTest {

    private final Recorder view = new Recorder();
    private final AliSendPacketPresenter presenter = new AliSendPacketPresenter();

    @Test
    public void sendFlowFromAuthToChat() {
        Host.login("sam" + System.nanoTime());
        presenter.attach(view.as(AliSendPacketContract.View.class));
        Recorder hostCallback = new Recorder();
        RedPacket.getInstance().setRPSendPacketCallback(hostCallback.as(RPSendPacketCallback.class));

        // With no Alipay account bound yet, asking for an order asks for auth instead of returning
        // an order.
        presenter.getOrderInfo("2.00");
        view.await("showAuthDialog");
        presenter.getAuthInfo();
        // The auth request string is checked only for the text "auth_user".
        assertTrue(((String) view.await("onAuthInfoSuccess")[1]).contains("auth_user"));
        presenter.uploadAuthInfo("code-1", "2088-sam");
        view.await("onUploadAuthInfoSuccess");

        presenter.generatePacketId();
        String id = (String) view.await("onGeneratePacketIdSuccess")[1];
        // The id given to the view is also passed to the host's RPSendPacketCallback set on the
        // RedPacket singleton.
        assertEquals(id, hostCallback.await("onGenerateRedPacketId")[1]);
        presenter.getOrderInfo("2.00");
        String tradeNo = (String) view.await("toAliPay")[1];

        // Verifying an order that is not marked paid reports error code 3. It succeeds once the
        // service has marked the tradeNo paid.
        presenter.verifyAliPayOrder(tradeNo);
        assertEquals(3, view.await("onVerifyAliPayOrderError")[1]);
        Host.service.markPaid(tradeNo);
        presenter.verifyAliPayOrder(tradeNo);
        view.await("onVerifyAliPayOrderSuccess");

        // chatType 1 sends to a single user, tom, with one share of 2.00.
        RedPacketInfo info = Host.packet(1, "const", "2.00", 1, "tom");
        info.redPacketId = id;
        info.tradeNo = tradeNo;
        presenter.sendRedPacket(info);
        assertEquals(id, view.await("sendPacketToChat")[1]);

        int logs = Host.service.logs().size();
        presenter.sendStatistics();
        Host.await(() -> Host.service.logs().size() > logs);
        assertTrue(Host.service.logs().get(logs).contains("page.view"));
        // The send callback sits on the RedPacket singleton, which every test in the JVM shares,
        // so it is detached once the flow is done.
        RedPacket.getInstance().detachCallback();
    }

    @Test
    public void groupPacketsAreStoredWithTheirShares() {
        Host.login("sue" + System.nanoTime());
        Recorder status = new Recorder();
        CheckRedPacketPresenter checker = new CheckRedPacketPresenter();
        checker.attach(status.as(CheckPacketStatusContract.View.class));
        // The types and counts are paired by index: avg with 3 shares, rand with 4, member with 1.
        // Each packet is checked right after it is sent and has no shares taken yet.
        String[] types = {"avg", "rand", "member"};
        int[] counts = {3, 4, 1};
        for (int i = 0; i < types.length; i++) {
            checker.checkRedPacketStatus(Host.send(Host.packet(2, types[i], "1.00", counts[i], "tom")));
            Host.await(() -> status.calls.size() > 0);
            RedPacketInfo packet = (RedPacketInfo) status.await("onCheckStatusSuccess")[1];
            assertEquals(types[i], packet.redPacketType);
            assertEquals(counts[i], packet.totalCount);
            assertEquals(0, packet.takenCount);
            // Cleared so that the next round's await cannot return this round's
            // onCheckStatusSuccess.
            status.calls.clear();
        }
        checker.checkRedPacketStatus("no-such-packet");
        // An id the server does not know reports 3011.
        assertEquals("3011", status.await("onCheckStatusError")[1]);
    }

    @Test
    public void unpaidOrUnknownSendsFailAndTimeoutsAreRechecked() {
        Host.login("sid" + System.nanoTime());
        Host.bindAlipay();
        presenter.attach(view.as(AliSendPacketContract.View.class));
        presenter.generatePacketId();
        RedPacketInfo info = Host.packet(2, "avg", "3.00", 3, null);
        info.redPacketId = (String) view.await("onGeneratePacketIdSuccess")[1];
        presenter.getOrderInfo("3.00");
        info.tradeNo = (String) view.await("toAliPay")[1];

        // Sending against an order that is not yet paid reports error code 1. After markPaid, the
        // same info sends.
        presenter.sendRedPacket(info);
        assertEquals(1, view.await("sendPacketError")[1]);
        Host.service.markPaid(info.tradeNo);
        presenter.sendRedPacket(info);
        view.await("sendPacketToChat");

        // a send that timed out (-100) is re-checked: the packet is there, so it goes to the chat
        presenter.onSendPacketError("-100", "timeout");
        Host.await(() -> view.count("sendPacketToChat") == 2);
        // and one that is not there is reported as failed, with the refund text
        info.redPacketId = "never-sent";
        presenter.onSendPacketError("-100", "timeout");
        Host.await(() -> view.count("sendPacketError") == 2);
        // Index 2 of the latest call is the message argument of the second sendPacketError.
        assertEquals("红包发送失败，若已扣款，24小时后会为您退款。", view.calls.get(view.calls.size() - 1)[2]);
    }
}
