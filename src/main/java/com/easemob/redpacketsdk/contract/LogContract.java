package com.easemob.redpacketsdk.contract;

/**
 * Contract for uploading the error log; it has no view.
 */
public interface LogContract {

    interface Presenter {

        void uploadLog(String log);
    }
}
