package com.easemob.redpacketsdk.request;

import android.content.Context;

/**
 * The withdrawable amount comes with the card it goes to, as CardInfoRequest reads them.
 */
public class WithdrawMoneyRequest extends CardInfoRequest {

    public WithdrawMoneyRequest(Context context) {
        super(context);
    }
}
