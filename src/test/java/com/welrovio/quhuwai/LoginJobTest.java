/*
 * Drives LoginActivity end to end against a BackendServer listening on the local port that MyURL
 * points at. Each test creates a fresh user, types the credentials into the real screen and then
 * waits, through Screens.await, for the answer to reach the main looper. With the right password
 * the screen must close, AppConfig.userInfo must hold the user and the userSig that the server
 * issued, a refresh broadcast must go out, and the user's activity and its group must be stored
 * locally. With the wrong password all of that stays unset and the refusal dialog shows.
 * AppConfig.userInfo and Flg.LOGIN_SUCCESS are statics shared with the app, so setup clears them
 * before every test.
 */
package com.welrovio.quhuwai;

import static com.welrovio.quhuwai.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.wzkj_mm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The login job: LoginActivity against the backend replacement (qhw0001/func_sub0001, then the IM login with its userSig). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Started here when no quhuwai.server property exists yet, otherwise restarted on MyURL's
     * port; it is stopped after every test.
     */
    private BackendServer server;
    /**
     * The id the store gave the test user, compared with the id the login puts in
     * AppConfig.userInfo.
     */
    private long userId;

    @Before
    public void startBackend() {
        // With no address published yet, start on port 0 and publish whichever port the server
        // reports, so MyURL picks it up when it first loads.
        if (System.getProperty("quhuwai.server") == null) {
            server = BackendServer.start(0);
            System.setProperty("quhuwai.server", "http://127.0.0.1:" + server.port());
        }
        // MyURL reads the setting once: the backend must listen where MyURL points
        int port = URI.create(MyURL.BASE_URL).getPort();
        // If MyURL loaded earlier with another address, the app would send its requests elsewhere,
        // so fail at once and show the address it holds.
        assertTrue("MyURL was loaded before quhuwai.server was set: " + MyURL.BASE_URL, MyURL.BASE_URL.startsWith("http://127.0.0.1:"));
        // Example: the server runs on 51000 but MyURL holds 49000, so the old server is stopped
        // and a new one is started on 49000.
        if (server == null || server.port() != port) {
            if (server != null) server.stop();
            server = BackendServer.start(port);
        }
        // Set back to MyURL's address, because a test that ran earlier may have moved it and code
        // that reads it on each call must reach this server.
        System.setProperty("quhuwai.server", MyURL.BASE_URL);
        // A fresh user for each test, with the password stored as wzkj_mm.MD5 of the plain text
        // that login() types; user_id is read from the store's JSON.
        userId = server.store.newUser("13900000001", "", wzkj_mm.MD5("trail2016"), "山野", 1).getLongValue("user_id");
        // Clears the app's static login state so that a session from a previous test cannot make
        // the assertions pass.
        AppConfig.userInfo = null;
        Flg.LOGIN_SUCCESS = false;
    }

    @After
    public void stopBackend() {
        // Pending answers are landed while the server still runs; the finally block stops the
        // server even if landing them fails.
        try {
            Screens.landPendingAnswers();
        } finally {
            server.stop();
        }
    }

    @Test
    public void rightPasswordLogsInAndCloses() {
        // an activity of the user's, whose chat group and entry the login fetches afterwards
        Map<String, Object> act = new HashMap<>();
        act.put("createrId", userId);
        act.put("createrType", 2);
        act.put("title", "周末穿越");
        act.put("stdate", "2030-05-01");
        // Created directly through the web service before the login, so the login's later fetches
        // find exactly one activity and its chat group; the group id comes from the first entry of
        // resultList.
        Result added = WebServiceUtil.getDatasWithParm("hwq", "addActivity", act, 3000, false);
        String groupId = JSON.parseObject(added.getMsg()).getJSONArray("resultList").getJSONObject(0).getString("group_id");

        LoginActivity login = login("13900000001", "trail2016");
        // isFinishing turns true only after the login answer has been handled on the main looper
        // and the screen has closed itself.
        await(login::isFinishing);
        assertTrue(Flg.LOGIN_SUCCESS);
        assertNotNull(AppConfig.userInfo);
        assertEquals(userId, AppConfig.userInfo.getUser_id());
        assertEquals("山野", AppConfig.userInfo.getNickname());
        assertEquals(server.store.userSig(String.valueOf(userId)), AppConfig.userInfo.getUserSign());
        boolean told = false;
        // Checks every broadcast the application sent; told becomes true if any of them has action
        // android.refresh.data and extra type "1".
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            told |= "android.refresh.data".equals(i.getAction()) && "1".equals(i.getStringExtra("type"));
        assertTrue(told);
        // The group and the activity rows are written after the screen closes, so wait for both:
        // the group by the id the backend returned, and exactly one activity.
        await(() -> MyGroupDAO.getInstance().findById(groupId) != null && MyActivityDAO.getInstance().findAll().size() == 1);
        // The group's note name must equal the activity title, which ties the stored group to that
        // activity.
        assertEquals("周末穿越", MyGroupDAO.getInstance().findById(groupId).group_notename);
    }

    @Test
    public void wrongPasswordShowsTheRefusal() {
        // trail2017 differs from the stored trail2016 by one digit, so the backend refuses the
        // login.
        LoginActivity login = login("13900000001", "trail2017");
        // The refusal arrives asynchronously in the message dialog; message() stays null until a
        // dialog with that content view exists.
        await(() -> message() != null && "密码错误".contentEquals(message().getText()));
        assertFalse(login.isFinishing());
        assertFalse(Flg.LOGIN_SUCCESS);
        assertNull(AppConfig.userInfo);
        // No userSig was issued for the user, so the IM login step never ran.
        assertNull(server.store.userSig(String.valueOf(userId)));
    }

    private static LoginActivity login(String user, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_username)).setText(user);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        // Calls the screen's login handler directly, as the button would, with no view passed.
        a.login(null);
        return a;
    }

    /** The text of the message dialog shown last (BaseActivity.showMsgDialog), if any. */
    private static TextView message() {
        // Only the dialog shown most recently is examined; a message in an earlier dialog would
        // not be seen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : (TextView) d.findViewById(R.id.base_msg_content);
    }
}
