/*
 * Tests instant messaging end to end against a local backend that relays messages between two
 * users it creates in the store. Each test starts a fresh BackendServer on a free port and points
 * the quhuwai.server system property at it. The app then signs in through TIMManager with the sig
 * the store issued. Every SDK call reports through a callback that writes into a local holder. The
 * static await helper then runs the main looper until that holder changes, which keeps each step
 * in order.
 */
package com.welrovio.quhuwai.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.helper.UnReadMsgCountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** IM through the backend's relay: one user's message reaches the other's conversation via MyApplication's listener and IMMsgManager. */
@RunWith(RobolectricTestRunner.class)
public class ImDeliveryTest {
    private BackendServer server;
    /**
     * Ids of the two users created for each test, and the sigs the store issued for them, which
     * login needs.
     */
    private String a, b, sigA, sigB;
    /**
     * Read when the test instance is built, before startBackend overwrites the property, so
     * stopBackend can put it back.
     */
    private final String before = System.getProperty("quhuwai.server"); // where TestBackend listens for the test classes after this one

    @Before
    public void startBackend() {
        // Port 0 lets the server pick a free port; server.port() then reports the one it took.
        server = BackendServer.start(0);
        System.setProperty("quhuwai.server", "http://127.0.0.1:" + server.port());
        a = server.store.newUser("13800000001", "", "pw", "Alice", 1).getString("user_id");
        b = server.store.newUser("13800000002", "", "pw", "Bob", 2).getString("user_id");
        sigA = server.store.newSig(Long.parseLong(a));
        sigB = server.store.newSig(Long.parseLong(b));
    }

    @After
    public void stopBackend() {
        server.stop();
        if (before != null) System.setProperty("quhuwai.server", before);
    }

    @Test
    public void textFromOneUserReachesTheOthersConversation() {
        assertEquals(0, login(a, sigA));
        TIMMessage msg = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("明天几点出发？");
        assertEquals(0, msg.addElement(text));
        List<String> sent = new ArrayList<>();
        // The callback records its outcome in a list, because the lambda-style holder must be
        // effectively final; the first entry decides the result.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, b).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
                sent.add("error " + desc);
            }

            public void onSuccess(TIMMessage m) {
                sent.add("ok");
            }
        });
        await(() -> !sent.isEmpty());
        assertEquals("ok", sent.get(0));
        assertEquals(TIMMessageStatus.SendSucc, msg.status());
        // Alice's session ends before Bob signs in, so the same TIMManager then acts as the
        // receiving side.
        logout();

        // Bob opens the app: the relay hands over the queued message
        assertEquals(0, login(b, sigB));
        TIMConversation withA = TIMManager.getInstance().getConversation(TIMConversationType.C2C, a);
        await(() -> withA.getUnreadMessageNum() == 1);
        assertEquals(1, UnReadMsgCountHelper.getUnReadMsgCountForC2C());
        List<TIMMessage> got = new ArrayList<>();
        withA.getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMMessage> l) {
                got.addAll(l);
            }
        });
        // Runs any callback that getMessage posted to the main thread, so that got is filled
        // before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals(a, got.get(0).getSender());
        assertFalse(got.get(0).isSelf());
        assertEquals("明天几点出发？", ((TIMTextElem) got.get(0).getElement(0)).getText());
        // Marking the one fetched message read must bring the unread count back to zero.
        withA.setReadMessage(got.get(0));
        assertEquals(0, withA.getUnreadMessageNum());

        // in the background, IMMsgManager pushed a notification for it
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean pushed = false;
        // The |= keeps pushed true once any notification matches. String.valueOf turns a missing
        // EXTRA_TEXT into "null" rather than throwing.
        for (Notification n : shadowOf(nm).getAllNotifications())
            pushed |= "明天几点出发？".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(pushed);
        // the unknown sender's profile was fetched (TIMFriendshipManager) into FriendDAO
        await(() -> {
            Friend f = FriendDAO.getInstance().findById(a);
            return f != null && "Alice".equals(f.name);
        });
    }

    @Test
    public void wrongSigIsRefusedAndASecondLoginForcesTheFirstOffline() throws Exception {
        // A sig the store did not issue must be refused with error code 70001. Only after that
        // does the correct sig succeed.
        assertEquals(70001, login(a, "0123"));
        assertEquals(0, login(a, sigA));
        // Alice logs in on another phone
        new URL(System.getProperty("quhuwai.server") + "/im/login?user=" + a + "&sig=" + sigA).openStream().close();
        List<Intent> started = new ArrayList<>();
        await(() -> {
            // Polls the screens started so far; the first non-null intent is kept and ends the
            // wait.
            Intent i = Screens.started(app());
            if (i != null) started.add(i);
            return !started.isEmpty();
        });
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 0 on success, else the error code. */
    private static int login(String id, String sig) {
        TIMUser u = new TIMUser();
        u.setIdentifier(id);
        // -1 marks "no answer yet". An error callback that reported -1 itself would look
        // unanswered, so the wait would time out and fail.
        int[] r = {-1};
        TIMManager.getInstance().login(0, u, sig, new TIMCallBack() {
            public void onError(int code, String desc) {
                r[0] = code;
            }

            public void onSuccess() {
                r[0] = 0;
            }
        });
        await(() -> r[0] != -1);
        return r[0];
    }

    private static void logout() {
        boolean[] done = {false};
        TIMManager.getInstance().logout(new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    private static void await(BooleanSupplier c) {
        // Up to 400 rounds of 50 ms, about 20 s of real time. Each round first drains the main
        // looper so that SDK callbacks posted there can run.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checks the condition once more, so a wait that timed out fails the test instead of
        // passing silently.
        assertTrue(c.getAsBoolean());
    }
}
