package com.easemob.redpacketsdk.request;

import android.content.Context;

/**
 * Delivers a new packet id, as the core's GenerateIdRequest does.
 */
public class GenerateIdRequest extends com.easemob.redpacketsdk.helper.GenerateIdRequest {

    public GenerateIdRequest(Context context) {
    }
}
