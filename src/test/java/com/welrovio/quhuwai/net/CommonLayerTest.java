/*
 * Checks the shared plumbing under Robolectric. A loopback HttpServer whose status the test can
 * flip shows that HttpConn.connPost, with the cache flag set, replays the last good body for the
 * same URL and parameters and throws otherwise. A saved UserInfo is read through both AppConfig
 * classes, reloaded from storage, merged with a copy from the server that has no signature, and
 * gone once its stored entry is removed. LocationDAO lookups and NoticeCenter delivery from a
 * worker thread to the main looper are checked too.
 */
package com.welrovio.quhuwai.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.http.HttpConn;
import com.welrovio.quhuwai.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Rules of the common layers that screens rest on: the reply cache, the stored user, the city table, notices. */
@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    @Test
    public void cachedCallAnswersWithTheLastBodyWhenTheServerFails() throws Exception {
        // The status sits in a one-element array so the handler lambda, which can only capture
        // effectively final locals, sees the value the test changes later.
        final int[] status = {200};
        // Port 0 lets the system pick a free loopback port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            // The handler always sends this same body and only the status changes, so any body
            // returned under status 500 must come from the cache.
            byte[] b = "{\"resultCode\":\"0\",\"n\":1}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status[0], b.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(b);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/webservice/hwq/getActs";
        Map<String, Object> params = new HashMap<String, Object>();
        String fresh;
        try {
            params.put("pageNo", 1);
            // With the cache flag true, this successful answer is what later failing calls with
            // pageNo 1 are expected to replay.
            fresh = HttpConn.connPost(url, params, 3000, true);

            status[0] = 500;
            assertEquals(fresh, HttpConn.connPost(url, params, 3000, true));

            params.put("pageNo", 2);
            // No success was ever answered for pageNo 2, so there is nothing to replay and the
            // call must throw.
            assertFails(url, params, true);
            params.put("pageNo", 1);
            // pageNo 1 has a stored body, but with the cache flag false the failure must still
            // surface.
            assertFails(url, params, false);
        } finally {
            server.stop(0);
        }
        // After stop(0) the connection itself fails, and the stored body still comes back, so
        // replay covers connection errors as well as error statuses.
        assertEquals(fresh, HttpConn.connPost(url, params, 3000, true)); // server gone
    }

    /**
     * Passes only if connPost throws a RuntimeException; fail() raises an AssertionError, which is
     * an Error and so escapes the catch.
     */
    private static void assertFails(String url, Map<String, Object> params, boolean isCache) throws Exception {
        try {
            HttpConn.connPost(url, params, 3000, isCache);
            fail("no cached reply expected");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void loggedInUserSurvivesARestartAndBothStoresShareIt() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUser_id(1001);
        user.setUserSign("sig-1001");
        user.setPwd("md5pwd");
        user.setNickname("Alice");
        // Saving also puts this same instance into constant.AppConfig.userInfo, and
        // common.AppConfig.getUserInfo returns it as well.
        UserInfoHelper.instance().saveUserInfo(app, user);
        assertSame(user, AppConfig.userInfo);
        assertSame(user, com.welrovio.quhuwai.common.AppConfig.getUserInfo());

        AppConfig.userInfo = null; // restart: MyApplication reloads the stored user
        // getUserInfo rebuilds the user from storage, so the id and signature checked next must
        // have been persisted.
        AppConfig.userInfo = UserInfoHelper.instance().getUserInfo(app);
        assertEquals(1001, AppConfig.userInfo.getUser_id());
        assertEquals("sig-1001", AppConfig.userInfo.getUserSign());
        assertSame(AppConfig.userInfo, com.welrovio.quhuwai.common.AppConfig.getUserInfo());

        UserInfo fromServer = new UserInfo(); // userManage/memberInfo carries no signature
        fromServer.setUser_id(1001);
        fromServer.setNickname("Alice2");
        // Setting the user through common.AppConfig writes through to storage: the stored copy
        // takes the new nickname but keeps the earlier signature, because the server copy carries
        // none.
        com.welrovio.quhuwai.common.AppConfig.setUserInfo(fromServer);
        UserInfo stored = UserInfoHelper.instance().getUserInfo(app);
        assertEquals("Alice2", stored.getNickname());
        assertEquals("sig-1001", stored.getUserSign());
        assertEquals("Alice2", AppConfig.getUserInfo().getNickname());

        // With the "UserInfo" entry removed, getUserInfo returns null rather than a blank user.
        SPUtil.removeData(app, "UserInfo"); // logout
        assertNull(UserInfoHelper.instance().getUserInfo(app));
    }

    @Test
    public void locatedCityIsFoundInTheLocalCityTable() {
        // The lookup by city name returns the full row (ids and province), the lookup by id finds
        // the same city, and an unknown name gives null.
        MyLocation chengdu = LocationDAO.findByCityName(RuntimeEnvironment.getApplication(), "成都市");
        assertEquals(269, chengdu.getDist_id());
        assertEquals(23, chengdu.getParent_id());
        assertEquals("四川省", chengdu.getProvince());
        assertEquals("成都市", LocationDAO.findById(RuntimeEnvironment.getApplication(), 269).getCity());
        assertNull(LocationDAO.findByCityName(RuntimeEnvironment.getApplication(), "不存在市"));
    }

    @Test
    public void noticesPostedFromAWorkerReachDelegatesOnTheMainThread() throws Exception {
        // One-element arrays carry the delivering thread and the payload out of the anonymous
        // delegate.
        final Thread[] seen = new Thread[1];
        final Object[] got = new Object[1];
        NoticeCenter.NoticeDelegate d = new NoticeCenter.NoticeDelegate() {
            @Override
            public void onRecvNotice(String noticeName, Object obj) {
                seen[0] = Thread.currentThread();
                got[0] = obj;
            }
        };
        NoticeCenter.Instance().AddDelegate("LOGIN_STATUE_CHANGE", d);
        Thread worker = new Thread(() -> NoticeCenter.Instance().PostNotice("LOGIN_STATUE_CHANGE", "x"));
        worker.start();
        // After join the post has been made; idling the main looper runs what it queued, and since
        // the test thread is the main thread, assertSame proves delivery happened there.
        worker.join();
        ShadowLooper.idleMainLooper();
        assertSame(Thread.currentThread(), seen[0]);
        assertEquals("x", got[0]);

        NoticeCenter.Instance().RemoveDelegate(d);
        got[0] = null;
        // The removed delegate must not receive this post.
        NoticeCenter.Instance().PostNotice("LOGIN_STATUE_CHANGE", "y");
        assertNull(got[0]);
    }
}
