package com.easemob.redpacketsdk.request;

import android.content.Context;

/**
 * Stores the settings and delivers the greetings, as the core's SettingsRequest does.
 */
public class SettingsRequest extends com.easemob.redpacketsdk.helper.SettingsRequest {

    public SettingsRequest(Context context) {
    }
}
