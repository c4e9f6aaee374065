/*
 * Runs two location scenarios under Robolectric against a backend that TestBackend starts before
 * each test and that is stopped after it. The first test creates a find on the backend and follows
 * it from its detail screen to the map. It then leaves the map for navigation, which is refused
 * until QHWservice holds a fix. The second test opens the offline map screen from the 我 tab and
 * checks the located and searched cities. setUp leaves no stored user, zero coordinates and a
 * fresh LocationHelper, and locateAt feeds the simulated LocationManager that the app reads.
 */
package com.welrovio.quhuwai.scene;

import static com.welrovio.quhuwai.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.activity.qufaxian.MapFindActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.activity.user.MapOfflineActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.service.QHWservice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** Place jobs reached from the start: a find shown on the map and navigated to, offline maps from the 我 tab. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest {
    /**
     * Started in setUp and stopped in tearDown; its store holds the backend's rows, so tests read
     * results straight from it.
     */
    private BackendServer server;
    private Application app;
    private long userId;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A backend user whose id the find is created under; only the first test uses it.
        userId = server.store.newUser("13900000006", "", "pwd", "徒步者", 1).getLongValue("user_id");
        AppConfig.userInfo = null;
        // a fresh process: no fix yet, and the location helper bound to this application
        QHWservice.currentLatitude = 0;
        QHWservice.currentLongitude = 0;
        // Clears LocationHelper's private static single field by reflection, so
        // LocationHelper.init(app) starts from no instance rather than one an earlier test left
        // behind.
        Field single = LocationHelper.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
        LocationHelper.init(app);
    }

    @After
    public void tearDown() {
        try {
            // Pending backend answers are let through first; the finally block stops the server
            // even if that throws, so the next test can start its own.
            Screens.landPendingAnswers();
        } finally {
            server.stop();
        }
    }

    @Test
    public void findOnTheMapShowsItsMarkerAndNavigatesThere() {
        Map<String, Object> p = new HashMap<>();
        p.put("userId", userId);
        p.put("title", "牛背山云海");
        p.put("type", 6);
        p.put("lati", 29.77);
        p.put("longi", 102.35);
        // Creates the find through the app's own web call with a 3000 timeout, so it exists on the
        // backend before the detail screen asks for it.
        Result added = WebServiceUtil.getDatasWithParm("discovery", "addDiscovery", p, 3000, false);
        // The answer's msg is JSON; the new id is read from the dc_id of the first entry in
        // resultList.
        long findId = JSON.parseObject(added.getMsg()).getJSONArray("resultList").getJSONObject(0).getLongValue("dc_id");

        FindInfoActivity info = Robolectric.buildActivity(FindInfoActivity.class,
                new Intent(app, FindInfoActivity.class).putExtra("findId", findId)).setup().get();
        TextView title = info.findViewById(R.id.find_detail_title_tv);
        // The title comes from an asynchronous backend answer, so the test polls until it shows
        // before pressing the map button.
        await(() -> "牛背山云海".contentEquals(title.getText()));
        info.findViewById(R.id.find_info_map_btn).performClick();
        Intent toMap = Screens.started(info);
        assertEquals(MapFindActivity.class.getName(), toMap.getComponent().getClassName());

        MapFindActivity map = Robolectric.buildActivity(MapFindActivity.class, toMap).setup().get();
        MapView view = map.findViewById(R.id.find_info_bmapView);
        BaiduMap baidu = view.getMap();
        // Runs the main looper's queued work, so the marker and the centred map status are in
        // place before they are read.
        ShadowLooper.idleMainLooper();
        Marker marker = (Marker) baidu.getOverlays().get(0);
        assertEquals(29.77, marker.getPosition().latitude, 1e-9);
        assertEquals(102.35, marker.getPosition().longitude, 1e-9);
        assertEquals(29.77, baidu.getMapStatus().target.latitude, 1e-9);
        // a touch on the map hides the info window, a tap on the marker shows it again
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(map.findViewById(R.id.map_qfx_info_window_btn));
        baidu.performMarkerClick(marker);
        assertEquals("牛背山云海", ((TextView) map.findViewById(R.id.map_qfx_info_window_text)).getText().toString());

        // no fix yet: navigation is refused
        map.findViewById(R.id.map_qfx_info_window_btn).performClick();
        // The coordinates are still 0 from setUp, so the button only shows this toast and opens no
        // screen.
        assertEquals("定位失败", toast());
        assertNull(Screens.started(map));

        // the location service MainActivity starts gets the device's fix; the map moves to it
        locateAt(30.66, 104.06);
        // Creates the service and sends one start command, as MainActivity would; the fix from
        // locateAt reaches QHWservice's static coordinates through it.
        Robolectric.buildService(QHWservice.class).create().startCommand(0, 1);
        // The await polls until the service has stored the fix's latitude.
        await(() -> QHWservice.currentLatitude == 30.66);
        // The map's move to the fix is posted, so the looper is idled before its target is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(104.06, baidu.getMapStatus().target.longitude, 1e-9);

        map.findViewById(R.id.map_qfx_info_window_btn).performClick();
        Intent toNavi = Screens.started(map);
        assertEquals(BNavigatorActivity.class.getName(), toNavi.getComponent().getClassName());
        // The route runs from the device fix (30.66, 104.06) to the find (29.77, 102.35), both
        // carried as double extras.
        assertEquals(30.66, toNavi.getDoubleExtra("startLatitude", 0), 1e-9);
        assertEquals(104.06, toNavi.getDoubleExtra("startLongitude", 0), 1e-9);
        assertEquals(29.77, toNavi.getDoubleExtra("endLatitude", 0), 1e-9);
        assertEquals(102.35, toNavi.getDoubleExtra("endLongitude", 0), 1e-9);

        BNavigatorActivity navi = Robolectric.buildActivity(BNavigatorActivity.class, toNavi).setup().get();
        assertEquals("牛背山云海", navi.getTitle().toString());
        // The route map is read from the first child of the content view; one overlay and a target
        // at the find's longitude are expected.
        BaiduMap route = ((MapView) ((ViewGroup) navi.findViewById(android.R.id.content)).getChildAt(0)).getMap();
        assertEquals(1, route.getOverlays().size());
        assertEquals(102.35, route.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void offlineMapsFromTheMineTabListTheLocatedAndSearchedCities() {
        UserInfo me = new UserInfo();
        me.setUser_id((int) userId);
        me.setNickname("徒步者");
        // A stored user, so the 我 tab opens the user centre and not the login.
        UserInfoHelper.instance().saveUserInfo(app, me);
        locateAt(30.66, 104.06);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine_btn).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.usercenter_lixian).performClick();
        Intent next = Screens.started(main);
        // MainActivity can start other screens on its way, so started intents are skipped until
        // the one for MapOfflineActivity.
        while (!MapOfflineActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = Screens.started(main);
        }

        MapOfflineActivity offline = Robolectric.buildActivity(MapOfflineActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ExpandableListView cities = (ExpandableListView) offline.findViewById(R.id.offexpendlistview);
        // Group 0 of the city list is expected to be the city of the fix given by locateAt.
        assertEquals("成都市", ((MKOLSearchRecord) cities.getExpandableListAdapter().getGroup(0)).cityName);

        ((EditText) offline.findViewById(R.id.editcity)).setText("拉萨");
        ExpandableListView found = (ExpandableListView) offline.findViewById(R.id.offline_search_lv);
        assertEquals(1, found.getExpandableListAdapter().getGroupCount());
        assertEquals("拉萨", ((MKOLSearchRecord) found.getExpandableListAdapter().getGroup(0)).cityName);
        // the stand-in SDK has no catalogue: a city without an id starts no download
        found.performItemClick(null, 0, 0);
        assertEquals("定位失败", toast());
        ExpandableListView downloads = (ExpandableListView) offline.findViewById(R.id.offmanagelistview);
        // Adds the child counts of groups 0 and 1 of the download list; both must be 0, so no
        // download was added.
        assertEquals(0, downloads.getExpandableListAdapter().getChildrenCount(0) + downloads.getExpandableListAdapter().getChildrenCount(1));
    }

    /** The text of the last toast (util.T shows its own view). */
    private static String toast() {
        // Reads the text from the R.id.toast_content view, because the toast carries its own
        // layout rather than a plain message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    private void locateAt(double lat, double lng) {
        // Builds a GPS fix with 10 m accuracy, stamped with the current wall clock and
        // elapsed-realtime clock.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Hands the fix to Robolectric's LocationManager shadow, where listeners and last-known
        // lookups see it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }
}
