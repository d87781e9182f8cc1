/*
 * Uploads a log string through a LogModel, and once the upload succeeds deletes a file through the
 * FileUtil singleton; a failed upload is ignored, so the file is kept. Unlike the other presenters
 * here, it has no view and no detach.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.model.api.LogModel;
import com.easemob.redpacketsdk.contract.LogContract;
import com.easemob.redpacketsdk.utils.FileUtil;

public class LogPresenter implements LogModel.LogView, LogContract.Presenter {


    private LogModel mLogModel;

    public LogPresenter() {
        mLogModel = new LogModel();
        mLogModel.setView(this);
    }

    @Override
    public void uploadLog(String log) {
        mLogModel.uploadLog(log);
    }

    @Override
    public void onLogSuccess(String billRef) {
        FileUtil.getInstance().deleteFile();
    }

    @Override
    public void onLogError(String code, String message) {

    }
}
