/*
 * Parses the bound-card answer: each object in data.List becomes a BankInfo filled from CardId,
 * CardNo, IDCard, BankName, Realname and Telephone, and the list is delivered in server order.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delivers the bound cards (data.List); an absent List gives an empty list.
 */
public class BankCardsRequest extends RPBaseHelper<ArrayList<BankInfo>> {

    public BankCardsRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("BankCardsRequest", response.toString());
        ArrayList<BankInfo> cards = new ArrayList<>();
        JSONArray list = response.optJSONObject("data").optJSONArray("List");
        // The null check sits in the loop condition, so a missing List gives zero passes and an
        // empty list is still delivered.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject card = list.optJSONObject(i);
            BankInfo info = new BankInfo();
            info.bankCardId = card.optString("CardId");
            info.cardNo = card.optString("CardNo");
            info.IDNo = card.optString("IDCard");
            info.bankName = card.optString("BankName");
            info.realName = card.optString("Realname");
            info.phoneNo = card.optString("Telephone");
            cards.add(info);
        }
        deliverResult(cards);
    }
}
