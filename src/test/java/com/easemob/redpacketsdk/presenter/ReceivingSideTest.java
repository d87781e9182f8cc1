/*
 * Robolectric tests of the receiving side against the service that Host starts. One user logs in
 * and sends through Host.send, then other users log in and unfold, open or view the packets. User
 * names get System.nanoTime suffixes, so each test run has its own users on the service. The
 * unfold and open helpers build a fresh presenter with a recording view and wait for its first
 * call.
 */
package com.easemob.redpacketsdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.redpacketsdk.Host;
import com.easemob.redpacketsdk.Host.Recorder;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.OpenPacketContract;
import com.easemob.redpacketsdk.contract.RPDetailContract;
import com.easemob.redpacketsdk.contract.UnfoldPacketContract;
import com.easemob.redpacketsdk.presenter.impl.OpenPacketPresenter;
import com.easemob.redpacketsdk.presenter.impl.PacketDetailPresenter;
import com.easemob.redpacketsdk.presenter.impl.UnfoldPacketPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * Open, receive and detail, for packets that one user sends and others receive.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivingSideTest {

    private final String sender = "ann" + System.nanoTime();
    private final String bob = "bob" + System.nanoTime();

    /**
     * Unfolds as the logged-in user and returns after the view's first call, which may be an
     * error, an auth dialog or the detail.
     */
    private Recorder unfold(String id, String type) {
        Recorder view = new Recorder();
        UnfoldPacketPresenter presenter = new UnfoldPacketPresenter();
        presenter.attach(view.as(UnfoldPacketContract.View.class));
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = id;
        info.redPacketType = type;
        info.toNickName = Host.user;
        presenter.unfoldRedPacket(info);
        Host.await(() -> !view.calls.isEmpty());
        return view;
    }

    /**
     * Opens with the given direction and chat type, offset 0 and 20 records, and returns only the
     * first call; its name shows which screen the presenter chose.
     */
    private Object[] open(String id, String direct, int chatType) {
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = id;
        info.messageDirect = direct;
        info.chatType = chatType;
        info.fromUserId = sender;
        Recorder view = new Recorder();
        OpenPacketPresenter presenter = new OpenPacketPresenter(info);
        presenter.attach(view.as(OpenPacketContract.View.class));
        presenter.openRedPacket(id, 0, 20);
        Host.await(() -> !view.calls.isEmpty());
        return view.calls.get(0);
    }

    @Test
    public void receiversSplitAGroupPacketUntilItIsOut() {
        Host.login(sender);
        // avg splits 1.00 over 2 shares, so each receiver gets 0.50; rand has one share, so its
        // one receiver gets all 1.00.
        String avg = Host.send(Host.packet(2, "avg", "1.00", 2, null));
        String rand = Host.send(Host.packet(2, "rand", "1.00", 1, null));
        Host.login(bob);
        // Without a bound Alipay account, the first unfold asks for authorization instead of
        // paying out.
        assertEquals("showAuthDialog", unfold(avg, "avg").calls.get(0)[0]);
        Host.bindAlipay();
        Object[] shown = unfold(avg, "avg").await("showRedPacketDetail");
        assertEquals(avg, shown[1]);
        assertEquals("0.50", shown[2]);
        assertEquals("1.00", unfold(rand, "rand").await("showRedPacketDetail")[2]);
        // Unfolding the same packet a second time as bob ends in error code 3012.
        assertEquals("3012", unfold(avg, "avg").await("onUnfoldPacketError")[1]);

        Host.login("cat" + System.nanoTime());
        Host.bindAlipay();
        assertEquals("0.50", unfold(avg, "avg").await("showRedPacketDetail")[2]);
        // Once cat has taken the second share, dan is told each packet is out, even without
        // binding an account.
        Host.login("dan" + System.nanoTime());
        unfold(avg, "avg").await("showAveragePacketOut");
        unfold(rand, "rand").await("showRandomPacketOut");
    }

    @Test
    public void openRoutesByDirectionChatTypeTypeAndMyAmount() {
        Host.login(sender);
        String single = Host.send(Host.packet(1, "const", "0.88", 1, bob));
        String rand = Host.send(Host.packet(2, "rand", "2.00", 2, null));
        String avg = Host.send(Host.packet(2, "avg", "2.00", 2, null));
        // As the sender, a single-chat packet opens to its detail, an untaken group rand packet to
        // the open dialog, and the group avg packet straight to the detail.
        assertEquals("showRandomDetail", open(single, "SEND", 1)[0]);
        assertEquals("openPacketDialog", open(rand, "SEND", 2)[0]);
        assertEquals("showPacketDetail", open(avg, "SEND", 2)[0]);

        Host.login(bob);
        Host.bindAlipay();
        assertEquals("showRandomDetail", open(single, "RECEIVE", 1)[0]);
        // For a receiver, the dialog's second argument is the sender id that open sets.
        Object[] dialog = open(rand, "RECEIVE", 2);
        assertEquals("openPacketDialog", dialog[0]);
        assertEquals(sender, dialog[2]);
        unfold(rand, "rand").await("showRedPacketDetail");
        // After bob's unfold, the same packet opens to the detail with 1 of 2 shares taken.
        Object[] detail = open(rand, "RECEIVE", 2);
        assertEquals("showPacketDetail", detail[0]);
        assertEquals(2, ((RedPacketInfo) detail[1]).totalCount);
        assertEquals(1, ((RedPacketInfo) detail[1]).takenCount);
    }

    @Test
    public void detailShowsSingleOrGroupWithTheRecordedRecipients() {
        Host.login(sender);
        String single = Host.send(Host.packet(1, "", "0.30", 1, bob));
        String group = Host.send(Host.packet(2, "avg", "0.60", 2, null));
        Host.login(bob);
        Host.bindAlipay();
        // Bob unfolds both packets first, so each detail has a recorded recipient.
        unfold(single, "").await("showRedPacketDetail");
        unfold(group, "avg").await("showRedPacketDetail");

        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = single;
        info.chatType = 1;
        info.messageDirect = "RECEIVE";
        RedPacketInfo shown = (RedPacketInfo) detail(info).await("showSinglePacketDetail")[1];
        assertEquals(bob, shown.toUserId);
        assertEquals("0.30", shown.redPacketAmount);

        info.redPacketId = group;
        info.chatType = 2;
        info.redPacketType = "avg";
        // The group detail keeps the toNickName passed in and shows bob's share: 0.60 over 2 is
        // 0.30.
        info.toNickName = "Bobby";
        shown = (RedPacketInfo) detail(info).await("showSinglePacketDetail")[1];
        assertEquals("Bobby", shown.toNickName);
        assertEquals("0.30", shown.myAmount);

        // Seen by the sender, the group packet shows a list of receivers and a head with the
        // greeting from Host.packet; the list has one entry because only bob took a share.
        info.messageDirect = "SEND";
        HashMap<?, ?> data = (HashMap<?, ?>) detail(info).await("showGroupPacketDetail")[1];
        List<?> list = (List<?>) data.get("list");
        assertEquals(1, list.size());
        assertEquals(bob, ((RedPacketInfo) list.get(0)).toUserId);
        assertTrue(((RedPacketInfo) data.get("head")).redPacketGreeting.equals("Good luck"));
    }

    /**
     * Unlike unfold and open, this returns without waiting; callers await the call they expect.
     */
    private Recorder detail(RedPacketInfo info) {
        Recorder view = new Recorder();
        PacketDetailPresenter presenter = new PacketDetailPresenter();
        presenter.attach(view.as(RPDetailContract.View.class));
        presenter.getPacketDetail(info, 0, 20);
        return view;
    }
}
