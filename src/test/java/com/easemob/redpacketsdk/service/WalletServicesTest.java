package com.easemob.redpacketsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.easemob.redpacketsdk.Host;
import com.easemob.redpacketsdk.Host.Recorder;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.service.impl.AlipayOrderServiceImpl;
import com.easemob.redpacketsdk.service.impl.BankCardsServiceImpl;
import com.easemob.redpacketsdk.service.impl.BindCardServiceImpl;
import com.easemob.redpacketsdk.service.impl.BindCardVerifyServiceImpl;
import com.easemob.redpacketsdk.service.impl.CardInfoServiceImpl;
import com.easemob.redpacketsdk.service.impl.ChangeDeviceVerifyServiceImpl;
import com.easemob.redpacketsdk.service.impl.GenerateIdServiceImpl;
import com.easemob.redpacketsdk.service.impl.LogServiceImpl;
import com.easemob.redpacketsdk.service.impl.PayTypeServiceImpl;
import com.easemob.redpacketsdk.service.impl.ReceiveRedPacketServiceImpl;
import com.easemob.redpacketsdk.service.impl.RechargeServiceImpl;
import com.easemob.redpacketsdk.service.impl.SettingsServiceImpl;
import com.easemob.redpacketsdk.service.impl.UpdateCardInfoServiceImpl;
import com.easemob.redpacketsdk.service.impl.WalletServiceImpl;
import com.easemob.redpacketsdk.service.impl.WithdrawMoneyServiceImpl;
import com.easemob.redpacketsdk.service.impl.WithdrawServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The wallet, card, recharge and other services, each run from its constructor and method with a callback, after start-up.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@RunWith(RobolectricTestRunner.class)
public class WalletServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Recorder callback;

    private RPValueCallback callback() {
        callback = new Recorder();
        return callback.as(RPValueCallback.class);
    }

    private <T> T result() {
        return (T) callback.await("onSuccess")[1];
    }

    private Object error() {
        return callback.await("onError")[1];
    }

    private BankInfo card() {
        BankInfo card = new BankInfo();
        card.cardNo = "6222020000001234";
        card.IDNo = "110101199001011234";
        card.realName = "Wang Li";
        card.phoneNo = "13800000000";
        return card;
    }

    /** Binds a card to the logged-in user: request, then verify with the SMS code; returns its id. */
    private String bindCard(BankInfo card) {
        new BindCardServiceImpl(context, callback()).bindCard(card);
        card.billRef = result();
        card.smsCode = "000000".equals(Host.service.smsCode(card.billRef)) ? "111111" : "000000";
        new BindCardVerifyServiceImpl(context, callback()).verifyBindCard(card);
        assertEquals("3021", error());
        card.smsCode = Host.service.smsCode(card.billRef);
        new BindCardVerifyServiceImpl(context, callback()).verifyBindCard(card);
        return result();
    }

    private String balance() {
        new WalletServiceImpl(context, callback()).getWallet();
        return ((PayInfo) result()).balance;
    }

    @Test
    public void cardsAreBoundListedDescribedAndUpdated() {
        Host.login("wu" + System.nanoTime());
        new CardInfoServiceImpl(context, callback()).getCardInfo();
        assertEquals("3022", error());
        String cardId = bindCard(card());

        new BankCardsServiceImpl(context, callback()).getBankCards();
        List<BankInfo> cards = result();
        assertEquals(1, cards.size());
        assertEquals(cardId, cards.get(0).bankCardId);
        new PayTypeServiceImpl(context, callback()).getPayTypes();
        List<PayTypeInfo> payTypes = result();
        assertEquals("change", payTypes.get(0).payType);
        assertEquals(cardId, payTypes.get(1).bankCardId);

        WithdrawInfo branch = new WithdrawInfo();
        branch.bankCardId = cardId;
        branch.province = "Zhejiang";
        branch.city = "Hangzhou";
        branch.branchName = "West Lake";
        branch.branchCode = "102331";
        new UpdateCardInfoServiceImpl(context, callback()).updateCardInfo(branch);
        assertEquals(cardId, result());
        new CardInfoServiceImpl(context, callback()).getCardInfo();
        WithdrawInfo info = result();
        assertEquals("West Lake", info.branchName);
        assertEquals("Hangzhou", info.city);
        assertEquals("6222020000001234", info.cardNo);

        BankInfo second = card();
        new BindCardServiceImpl(context, callback()).bindCard(second);
        String billRef = result();
        new ChangeDeviceVerifyServiceImpl(context, callback()).verifyChangeDevice("bad", billRef);
        assertEquals("3021", error());
        new ChangeDeviceVerifyServiceImpl(context, callback()).verifyChangeDevice(Host.service.smsCode(billRef), billRef);
        assertEquals(billRef, result());
    }

    @Test
    public void rechargeOnlyWhenPaidAndWithdrawWithinTheBalance() {
        Host.login("xu" + System.nanoTime());
        assertEquals("0.00", balance());
        BankInfo bound = card();
        bindCard(bound);
        new BindCardVerifyServiceImpl(context, callback()).verifyBindCard(bound);
        assertEquals("3010", error());
        new BankCardsServiceImpl(context, callback()).getBankCards();
        List<BankInfo> cards = result();
        assertEquals(1, cards.size());
        BankInfo card = cards.get(0);

        new RechargeServiceImpl(context, callback()).requestRecharge(card, "50.00");
        PayInfo payment = new PayInfo();
        payment.billRef = result();
        payment.bankCardId = card.bankCardId;
        payment.cardNo = card.cardNo;
        payment.IDNo = card.IDNo;
        payment.realName = card.realName;
        payment.phoneNo = card.phoneNo;
        payment.smsCode = Host.service.smsCode(payment.billRef);
        new RechargeServiceImpl(context, callback()).verifyRecharge(payment, "50.00");
        assertEquals("3010", error());
        Host.service.markPaid(payment.billRef);
        new RechargeServiceImpl(context, callback()).verifyRecharge(payment, "50.00");
        assertEquals("50.00", result());
        assertEquals("50.00", balance());

        new WithdrawMoneyServiceImpl(context, callback()).getWithdrawMoney();
        WithdrawInfo withdrawable = result();
        assertEquals("50.00", withdrawable.withdrawMoney);
        assertEquals(card.bankCardId, withdrawable.bankCardId);
        new WithdrawServiceImpl(context, callback()).withdraw(card.bankCardId, "123456", "20.00");
        result();
        assertEquals("30.00", balance());
        new WithdrawServiceImpl(context, callback()).withdraw(card.bankCardId, "123456", "30.01");
        assertEquals("3024", error());
        assertEquals("30.00", balance());
    }

    @Test
    public void orderReceiveGenerateIdLogAndSettings() {
        Host.login("yu" + System.nanoTime());
        String packetId = Host.send(Host.packet(2, "avg", "0.90", 3, null));
        new GenerateIdServiceImpl(context, callback()).generateId();
        assertTrue(((String) result()).startsWith("rp"));

        Host.login("zhu" + System.nanoTime());
        new AlipayOrderServiceImpl(context, callback()).createOrder("5.00");
        Map<String, String> order = result();
        assertTrue(order.get("orderInfo").contains(order.get("tradeNo")));

        RedPacketInfo info = new RedPacketInfo();
        info.moneyID = packetId;
        info.toNickName = "Zhu";
        new ReceiveRedPacketServiceImpl(context, callback()).receiveRedPacket(info);
        assertEquals("60201", error());
        Host.bindAlipay();
        new ReceiveRedPacketServiceImpl(context, callback()).receiveRedPacket(info);
        assertEquals("0.30", result());

        new LogServiceImpl(context, callback()).uploadLog("{\"name\":\"wallet.view\"}");
        result();
        assertTrue(Host.service.logs().get(Host.service.logs().size() - 1).contains("wallet.view"));
        new SettingsServiceImpl(context, callback()).getSettings();
        assertEquals("Good luck", ((String[]) result())[2]);
    }
}
