package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.StringLogRequest;

/**
 * Delivers the log answer's data as text, as StringLogRequest does.
 */
public class LogRequest extends StringLogRequest {

    public LogRequest(Context context) {
    }
}
