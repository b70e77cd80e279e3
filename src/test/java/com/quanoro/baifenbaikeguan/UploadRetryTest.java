package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanoro.baifenbaikeguan.activity.BaseApplication;
import com.quanoro.baifenbaikeguan.activity.MainActivity;
import com.quanoro.baifenbaikeguan.bean.Dao;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.stub.StubServer;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The call-record upload: a failed one is kept in the store and sent again at the next start. */
public class UploadRetryTest extends AppTest {

    private MainActivity main;

    /** Starts the home screen; its permissions stay refused, so the call log cannot be read. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
    }

    /** The app's next start: the store file read afresh (as by a new process), then a new home screen. */
    private void restart() {
        BaseApplication.getDaoInstant().clear();
        start();
    }

    private boolean listed(int leadCount) throws InterruptedException {
        ListView leads = main.findViewById(R.id.myListViewId);
        return waitFor(() -> leads.getAdapter() != null && leads.getAdapter().getCount() == leadCount);
    }

    /** Starts a run and waits for the post-call popup of the first lead. */
    private PopupWindow callFirstLead() throws Exception {
        CallingRunTest.lastCallLasts20s();
        main.findViewById(R.id.ks_TvId).performClick();
        Application app = (Application) app();
        assertTrue(waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing()));
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Phones of the records that the store file holds as failed uploads. */
    private static List<String> failedPhones() {
        BaseApplication.getDaoInstant().clear();
        return Dao.queryAll().stream().filter(p -> "上传通话记录失败".equals(p.getAlltime()))
                .map(Person::getPhone).collect(Collectors.toList());
    }

    @Test
    public void uploadFailedWhileTheServerIsDownIsKeptAndSentAtTheNextStart() throws Exception {
        signIn();
        start();
        assertTrue(listed(4));
        PopupWindow popup = callFirstLead();
        int port = server.port();
        server.stop();
        popup.getContentView().findViewById(R.id.close_TvId).performClick();
        assertTrue(waitFor(() -> failedPhones().size() == 1));
        assertEquals("13800000001", failedPhones().get(0));

        server = StubServer.start(port);
        signIn();
        restart();
        assertTrue(waitFor(() -> server.uploads().size() == 1));
        assertEquals("13800000001", server.uploads().get(0).get("phone"));
        assertEquals("T1001", server.uploads().get(0).get("taskID"));

        // sent once: the start after has nothing left to send
        restart();
        assertTrue(waitFor(() -> failedPhones().isEmpty()));
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, server.uploads().size());
    }

    @Test
    public void uploadRefusedWithACodeIsKeptAndSentAtTheNextStart() throws Exception {
        signIn();
        start();
        assertTrue(listed(4));
        PopupWindow popup = callFirstLead();
        SharePrefUtil.saveString(app(), "UID", "stale");
        popup.getContentView().findViewById(R.id.close_TvId).performClick();
        assertTrue(waitFor(() -> failedPhones().size() == 1));
        assertEquals(0, server.uploads().size());

        signIn();
        restart();
        assertTrue(waitFor(() -> server.uploads().size() == 1));
        assertEquals("13800000001", server.uploads().get(0).get("phone"));
        assertTrue(listed(3));
    }
}
