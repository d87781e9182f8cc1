/*
 * Drives RPRecordPresenter, UnfoldPacketPresenter and ADPacketPresenter against the test packet
 * service through Host, and checks what each presenter reports to a Recorder view: record lists
 * and their paging, the Alipay account being shown, bound and unbound, and the ad packet flow from
 * detail to receipt. Each test logs in a user whose name ends in System.nanoTime(), so tests share
 * no server state. In a recorded call, index 0 is the method name and the arguments start at index
 * 1.
 */
package com.easemob.redpacketsdk.presenter;

import static org.junit.Assert.assertEquals;

import com.easemob.redpacketsdk.Host;
import com.easemob.redpacketsdk.Host.Recorder;
import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.ADPacketContract;
import com.easemob.redpacketsdk.contract.RPRecordContract;
import com.easemob.redpacketsdk.contract.UnfoldPacketContract;
import com.easemob.redpacketsdk.presenter.impl.ADPacketPresenter;
import com.easemob.redpacketsdk.presenter.impl.RPRecordPresenter;
import com.easemob.redpacketsdk.presenter.impl.UnfoldPacketPresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordAndAdTest {

    /**
     * Builds a presenter for one record tag and asks for one page. It returns after the first view
     * call of any kind, so the caller's await finds either the data or the error.
     */
    private Recorder records(int recordTag, int eventTag, int offset, int length) {
        Recorder view = new Recorder();
        RPRecordPresenter presenter = new RPRecordPresenter(recordTag);
        presenter.attach(view.as(RPRecordContract.View.class));
        presenter.getRecordList(eventTag, offset, length);
        Host.await(() -> !view.calls.isEmpty());
        return view;
    }

    @Test
    public void recordsListWhatWasSentAndReceived() {
        String sender = "ada" + System.nanoTime();
        Host.login(sender);
        // Two group packets of type avg: 1.00 in 2 shares and 0.40 in 1. Only the first is opened
        // below.
        String first = Host.send(Host.packet(2, "avg", "1.00", 2, null));
        Host.send(Host.packet(2, "avg", "0.40", 1, null));
        // Login clears the store and resets Host.user, so bindAlipay and the unfold below act as
        // ben.
        Host.login("ben" + System.nanoTime());
        Host.bindAlipay();
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = first;
        info.toNickName = "Ben";
        Recorder unfold = new Recorder();
        UnfoldPacketPresenter unfolder = new UnfoldPacketPresenter();
        unfolder.attach(unfold.as(UnfoldPacketContract.View.class));
        unfolder.unfoldRedPacket(info);
        unfold.await("showRedPacketDetail");

        // Tag 1 lists received packets and event tag 20 answers with refreshListData. Ben took one
        // avg share of 1.00 split two ways, so the total is 1.00 / 2 = 0.50. The row's
        // moneyMessage is the greeting that Host.packet sets.
        Object[] received = records(1, 20, 0, 10).await("refreshListData");
        assertEquals("0.50", ((RedPacketInfo) received[2]).totalMoney);
        assertEquals(1, ((List<?>) received[1]).size());
        assertEquals("Good luck", ((RedPacketInfo) ((List<?>) received[1]).get(0)).moneyMessage);

        Host.login(sender);
        Object[] sent = records(2, 20, 0, 10).await("refreshListData");
        // Sent total is 1.00 + 0.40 = 1.40. The first row is the 1.00 packet, with 1 of its 2
        // shares taken.
        assertEquals("1.40", ((RedPacketInfo) sent[2]).totalMoney);
        assertEquals(2, ((PageInfo) sent[3]).total);
        RedPacketInfo firstRow = (RedPacketInfo) ((List<?>) sent[1]).get(0);
        assertEquals(1, firstRow.takenCount);
        assertEquals(2, firstRow.totalCount);
        // Event tag 30 with offset 1 answers with addMoreListData and the one remaining row, and
        // the page offset comes back as 1.
        Object[] more = records(2, 30, 1, 10).await("addMoreListData");
        assertEquals(1, ((List<?>) more[1]).size());
        assertEquals(1, ((PageInfo) more[2]).offset);

        // A token the server rejects makes both lists fail. onLoadError then carries the event tag
        // as a string.
        RPPreferenceManager.getInstance().setRPToken("not-a-token");
        assertEquals("20", records(1, 20, 0, 10).await("onLoadError")[1]);
        assertEquals("30", records(2, 30, 0, 10).await("onLoadError")[1]);
    }

    @Test
    public void alipayAccountIsShownBoundAndUnbound() {
        Host.login("amy" + System.nanoTime());
        Recorder view = new Recorder();
        RPRecordPresenter presenter = new RPRecordPresenter(1);
        presenter.attach(view.as(RPRecordContract.View.class));
        presenter.getAuthInfo();
        view.await("onAuthInfoSuccess");
        // getAuthInfo comes first, as in the real flow. The upload then binds the account id that
        // getAliUserInfo shows.
        presenter.uploadAuthInfo("code", "2088-amy");
        view.await("onUploadAuthInfoSuccess");
        presenter.getAliUserInfo();
        assertEquals("2088-amy", view.await("showAliUserInfo")[1]);
        presenter.unBindAliUser();
        view.await("unBindAliSuccess");
        // A second unbind, with nothing left bound, reports error code 1.
        presenter.unBindAliUser();
        assertEquals(1, view.await("unBindAliError")[1]);
        // await returns the first call of a name, so without clearing it would find the earlier
        // showAliUserInfo with "2088-amy".
        view.calls.clear();
        presenter.getAliUserInfo();
        assertEquals("", view.await("showAliUserInfo")[1]);
    }

    @Test
    public void adPacketDetailReceiveStatisticsAndAuth() throws Exception {
        // The ad packet is made on the service with a count of 2 and an empty logo. The detail
        // shows an empty logo as "none".
        String id = Host.service.createAdPacket("Coffee Co", "1.00", 2, "https://ads.example/coffee", "");
        Host.login("abe" + System.nanoTime());
        Recorder view = new Recorder();
        ADPacketPresenter presenter = new ADPacketPresenter();
        presenter.attach(view.as(ADPacketContract.View.class));
        presenter.getADPacketDetail(id);
        RedPacketInfo detail = (RedPacketInfo) view.await("showADPacketDetail")[1];
        assertEquals("Coffee Co", detail.fromNickName);
        assertEquals("none", detail.logoURL);

        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = id;
        info.toNickName = "Abe";
        // Receiving before any Alipay account is bound asks for auth. After the upload, the same
        // receive succeeds with the id at index 1 and the landing URL at index 3.
        presenter.receiveADPacket(info);
        view.await("showAuthDialog");
        presenter.getAuthInfo();
        view.await("onAuthInfoSuccess");
        presenter.uploadAuthInfo("code", "2088-abe");
        view.await("onUploadAuthInfoSuccess");
        presenter.receiveADPacket(info);
        Object[] received = view.await("onReceivePacketSuccess");
        assertEquals(id, received[1]);
        assertEquals("https://ads.example/coffee", received[3]);

        // The log count is taken before the post, so the new entry is found at that index.
        int logs = Host.service.logs().size();
        presenter.sendADStatistics("ad.share", id);
        Host.await(() -> Host.service.logs().size() > logs);
        assertEquals(true, Host.service.logs().get(logs).contains("ad.share"));
        // A repeat receive by the same user reports 3012.
        presenter.receiveADPacket(info);
        assertEquals("3012", view.await("onReceiveError")[1]);
    }
}
