package com.easemob.redpacketsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.easemob.redpacketsdk.Host;
import com.easemob.redpacketsdk.Host.Recorder;
import com.easemob.redpacketsdk.contract.CheckPacketStatusContract;
import com.easemob.redpacketsdk.presenter.impl.CheckRedPacketPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Failed requests go to log.txt; at 10 records or when the log is 30 minutes old the next request
 * uploads them, and the file goes once the upload succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

    private void checkStatus() {
        Recorder view = new Recorder();
        CheckRedPacketPresenter presenter = new CheckRedPacketPresenter();
        presenter.attach(view.as(CheckPacketStatusContract.View.class));
        presenter.checkRedPacketStatus("rp-x");
        Host.await(() -> !view.calls.isEmpty());
    }

    /** Requests to a port nobody listens on fail; each failure is logged. */
    private void failRequests(int count) {
        String server = System.getProperty("redpacket.server");
        System.setProperty("redpacket.server", "http://127.0.0.1:1");
        Host.init("AUTH_METHOD_EASEMOB", Host.user);
        for (int i = 0; i < count; i++) {
            checkStatus();
        }
        System.setProperty("redpacket.server", server);
        Host.init("AUTH_METHOD_EASEMOB", Host.user);
    }

    private void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.login("eve" + System.nanoTime());
        FileUtil.getInstance().deleteFile();
    }

    @Test
    public void tenFailuresAreUploadedByTheNextRequestAndDeleted() {
        start();
        failRequests(9);
        assertEquals(9, FileUtil.getInstance().getFileToArray().size());
        int logs = Host.service.logs().size();
        checkStatus();
        Host.settle();
        assertEquals(logs, Host.service.logs().size());

        failRequests(1);
        assertEquals(10, FileUtil.getInstance().getFileItemCount());
        checkStatus();
        Host.await(() -> !FileUtil.getInstance().isExistFile());
        String uploaded = Host.service.logs().get(logs);
        assertTrue(uploaded.contains("rp.error.be"));
        assertTrue(uploaded.contains("status?ID=rp-x"));
    }

    @Test
    public void aLogOlderThanThirtyMinutesIsUploaded() {
        start();
        failRequests(1);
        RPPreferenceManager.getInstance().setCreateFileTime(System.currentTimeMillis() - 29 * 60 * 1000);
        checkStatus();
        Host.settle();
        assertTrue(FileUtil.getInstance().isExistFile());

        RPPreferenceManager.getInstance().setCreateFileTime(System.currentTimeMillis() - 31 * 60 * 1000);
        checkStatus();
        Host.await(() -> !FileUtil.getInstance().isExistFile());
        assertFalse(FileUtil.getInstance().isExistFile());
    }
}
