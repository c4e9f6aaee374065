/*
 * Drives the app's account screens under Robolectric against an in-process test backend, and
 * checks both what the screens show and what the backend stores. Each test gets a fresh
 * BackendServer and cleared static login state, then builds activities, clicks their views and
 * follows the intents they start through next, which builds each target activity from its intent.
 * Asynchronous answers are waited for with Screens.await instead of being assumed. Verification
 * codes are read from the backend's codes records rather than known in advance. After each test,
 * pending answers are landed before the server stops.
 */
package com.welrovio.quhuwai.user;

import static com.welrovio.quhuwai.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.Userfragment;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.user.AuthenticationActivity;
import com.welrovio.quhuwai.activity.user.IndividualAuthentActivity;
import com.welrovio.quhuwai.activity.user.MapOfflineActivity;
import com.welrovio.quhuwai.activity.user.PhoneOrMailboxRegiste;
import com.welrovio.quhuwai.activity.user.RegisteOrResetActivity;
import com.welrovio.quhuwai.activity.user.ResetPwdActivity;
import com.welrovio.quhuwai.activity.user.setting.AboutActivity;
import com.welrovio.quhuwai.activity.user.setting.BindMailActivity;
import com.welrovio.quhuwai.activity.user.setting.BindPhoneActivity;
import com.welrovio.quhuwai.activity.user.setting.ContactUsActivity;
import com.welrovio.quhuwai.activity.user.setting.SafeActivity;
import com.welrovio.quhuwai.activity.user.setting.SettingActivity;
import com.welrovio.quhuwai.activity.user.setting.UpdateMailActivity;
import com.welrovio.quhuwai.activity.user.setting.UpdatePhoneActivity;
import com.welrovio.quhuwai.activity.user.setting.UpdatePwdActivity;
import com.welrovio.quhuwai.activity.user.setting.UpdateUserActivity;
import com.welrovio.quhuwai.activity.user.setting.UpdateUserInfoActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.service.UpdateService;
import com.welrovio.quhuwai.util.wzkj_mm;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;

/**
 * The account jobs: register, reset and change the password, bind and change the phone and the mail, the 我 tab,
 * the profile, authentication, logout and the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Replaced in every startBackend; the tests both seed its store and read it back to see what
     * the app sent.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        // A new backend per test, so records seeded or written by one test never reach another.
        server = TestBackend.start();
        // AppConfig.userInfo and Flg.LOGIN_SUCCESS are static and outlive a test in the same JVM,
        // so they are reset here; otherwise a login from an earlier test could leak into this one.
        AppConfig.userInfo = null;
        Flg.LOGIN_SUCCESS = false;
    }

    @After
    public void stopBackend() {
        try {
            // Sits inside try so that the server is stopped even when landing the pending answers
            // throws.
            Screens.landPendingAnswers();
        } finally {
            server.stop();
        }
    }

    @Test
    public void registerRefusesAWrongCodeThenRegistersWithTheSentOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out after startBackend, so the 我 button must lead to LoginActivity.
        main.findViewById(R.id.main_mine_btn).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.regist(null);
        PhoneOrMailboxRegiste reg = next(login, PhoneOrMailboxRegiste.class);
        type(reg, R.id.registe_pager_account_et, "13900000002");
        reg.findViewById(R.id.registe_pager_send_btn).performClick();
        // code blocks until the backend holds a code for this number, so the send request has
        // reached the server before anything is typed.
        String code = code("13900000002");
        await(() -> "验证码已发送".equals(toast())); // the send's answer, so its toast can't come after the one below
        // Picks a code that can never equal the sent one: if the sent code is 111111 the test
        // types 222222, otherwise 111111.
        type(reg, R.id.registe_pager_verification_et_phon, code.equals("111111") ? "222222" : "111111");
        type(reg, R.id.nicname, "溪客");
        type(reg, R.id.password, "river2016");
        reg.findViewById(R.id.female).performClick();
        reg.findViewById(R.id.registe_pager_next_btn).performClick();
        await(() -> "验证码错误".equals(toast()));
        // The wrong code must not create the account; find returns null when no users record has
        // this mobile.
        assertNull(server.store.find("users", "mobile", "13900000002"));

        type(reg, R.id.registe_pager_verification_et_phon, code);
        reg.findViewById(R.id.registe_pager_next_btn).performClick();
        // Success shows a dialog containing the kaiqi view, so waiting for it means the
        // registration answer arrived.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.kaiqi) != null);
        JSONObject user = server.store.find("users", "mobile", "13900000002");
        // The backend keeps the MD5 of the typed password, the nickname, and gender 2 for the
        // female button.
        assertEquals(wzkj_mm.MD5("river2016"), user.getString("pwd"));
        assertEquals("溪客", user.getString("nickname"));
        assertEquals(2, user.getIntValue("gender"));
        ShadowDialog.getLatestDialog().findViewById(R.id.kaiqi).performClick();
        // Pressing kaiqi must open LoginActivity and finish the registration screen.
        next(reg, LoginActivity.class);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void resetPasswordNeedsTheSentCode() {
        // Seeds the account with an old password so the reset has something to overwrite; newUser
        // takes mobile, mail, hashed password, nickname and gender, as its uses in this class
        // show.
        server.store.newUser("13900000003", "", wzkj_mm.MD5("old12345"), "山野", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.ResetPwd(null);
        RegisteOrResetActivity step = next(login, RegisteOrResetActivity.class);
        type(step, R.id.registe_pager_account_et, "13900000003");
        step.findViewById(R.id.registe_pager_send_btn).performClick();
        String code = code("13900000003");
        await(() -> "验证码已发送".equals(toast())); // the send's answer, so its toast can't come after the one below
        type(step, R.id.registe_pager_verification_et, code.equals("111111") ? "222222" : "111111");
        step.findViewById(R.id.registe_pager_next_btn).performClick();
        await(() -> "验证码错误".equals(toast()));
        // After a wrong code the step must not advance, so no activity has been started.
        assertNull(shadowOf(step).peekNextStartedActivity());

        type(step, R.id.registe_pager_verification_et, code);
        step.findViewById(R.id.registe_pager_next_btn).performClick();
        // Waits on a started intent rather than a toast, because the correct code's answer arrives
        // asynchronously.
        await(() -> shadowOf(step).peekNextStartedActivity() != null);
        ResetPwdActivity reset = next(step, ResetPwdActivity.class);
        type(reset, R.id.update_pwd_et, "new12345");
        type(reset, R.id.update_pwd_et_confirm, "new12345");
        reset.findViewById(R.id.update_pwd_btn).performClick();
        // The screen finishes once the new password is saved; only then is the stored hash
        // compared.
        await(reset::isFinishing);
        assertEquals(wzkj_mm.MD5("new12345"), server.store.find("users", "mobile", "13900000003").getString("pwd"));
        next(reset, LoginActivity.class);
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        // loggedIn returns the backend user_id so the stored password can be read back by id.
        long id = loggedIn("13900000004", "old12345");
        UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(a, R.id.oldpwd, "old99999");
        type(a, R.id.newpwd, "new12345");
        type(a, R.id.renewpwd, "new12345");
        // Calls the screen's click handler directly with a null view instead of clicking a button.
        a.click(null);
        await(() -> "旧密码错误".equals(toast()));
        // A wrong old password leaves the stored hash unchanged.
        assertEquals(wzkj_mm.MD5("old12345"), server.store.user(id).getString("pwd"));

        type(a, R.id.oldpwd, "old12345");
        a.click(null);
        await(a::isFinishing);
        assertEquals(wzkj_mm.MD5("new12345"), server.store.user(id).getString("pwd"));
    }

    @Test
    public void mineTabShowsTheBackendsUserAndOpensItsScreens() {
        long id = loggedIn("13900000005", "pass1234");
        // The intro and a single fans record that points at this user give the tab values to
        // display; cnt_fans should then read 1.
        server.store.user(id).put("intro", "爱爬山");
        long fan = server.store.newUser("13900000006", "", "", "溪客", 2).getLongValue("user_id");
        server.store.add("fans", JSON.parseObject("{\"user_id\":" + fan + ",\"cared_id\":" + id + "}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine_btn).performClick();
        // Runs the main looper so the fragment switch started by the click is committed before the
        // fragments are inspected.
        ShadowLooper.idleMainLooper();
        Fragment mine = null;
        // Keeps the last fragment that is not hidden as the shown tab; the loop overwrites, so if
        // several are visible the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) mine = f;
        assertTrue(mine instanceof Userfragment);
        View v = mine.getView();
        // The profile arrives from the backend after the tab is shown, so the intro is awaited
        // before nickname and fan count are checked.
        await(() -> "爱爬山".contentEquals(((TextView) v.findViewById(R.id.usercenter_tv_intro)).getText()));
        assertEquals("山野", ((TextView) v.findViewById(R.id.usercenter_tv_nickname)).getText().toString());
        assertEquals("1", ((TextView) v.findViewById(R.id.cnt_fans)).getText().toString());
        assertEquals("13900000005", AppConfig.userInfo.getUsername());

        // Parallel arrays: the view at each index must open the screen at the same index; next
        // fails with that screen's simple name when it was not started.
        int[] ids = {R.id.usercenter_user_layout, R.id.usercenter_ib_set, R.id.gy_text_id};
        Class<?>[] screens = {UpdateUserActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).performClick();
            next(main, screens[i]);
        }
    }

    @Test
    public void leavingTheAppBeforeTheMineTabsProfileArrivesDoesNotCrash() {
        loggedIn("13900000015", "pass1234");
        // The controller is kept so the activity can be paused, stopped and destroyed right after
        // the tab is shown, before the profile answer is awaited.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.main_mine_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The test passes as long as nothing throws while the late answer is handled after
        // destroy.
        c.pause().stop().destroy();
        Screens.settle(); // the profile's answer reaches the detached 我 tab
    }

    @Test
    public void profileEditsAreSavedOnTheBackendAndInTheStoredUser() {
        long id = loggedIn("13900000007", "pass1234");
        // The controller is kept so the profile can later be cycled through restart and resume,
        // which is when the edited nickname must show.
        ActivityController<UpdateUserActivity> c = Robolectric.buildActivity(UpdateUserActivity.class).setup();
        UpdateUserActivity profile = c.get();
        profile.findViewById(R.id.update_user_name).performClick();
        UpdateUserInfoActivity edit = next(profile, UpdateUserInfoActivity.class);
        type(edit, R.id.update_text_et, "云端");
        edit.findViewById(R.id.actionbar_right).performClick();
        await(edit::isFinishing);
        assertEquals("云端", server.store.user(id).getString("nickname"));
        // The edit must reach both the backend record and the user held by UserInfoHelper.
        assertEquals("云端", UserInfoHelper.instance().getUserInfo(RuntimeEnvironment.getApplication()).getNickname());
        c.pause().stop().restart().start().resume();
        assertEquals("云端", ((TextView) profile.findViewById(R.id.nicktext)).getText().toString());

        profile.findViewById(R.id.genderlayout).performClick();
        // Clicks the latest dialog's view with this id; the test then expects the text 女 and
        // gender 2.
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF02).performClick();
        await(() -> "女".contentEquals(((TextView) profile.findViewById(R.id.gendertext)).getText()));
        assertEquals(2, server.store.user(id).getIntValue("gender"));
        assertEquals(2, UserInfoHelper.instance().getUserInfo(RuntimeEnvironment.getApplication()).getGender());
    }

    @Test
    public void bindAPhoneThenChangeItWithTheSentCodes() {
        // The account has a mail and no mobile, so phonelayout first opens BindPhoneActivity; once
        // a mobile is bound the same layout opens UpdatePhoneActivity.
        long id = server.store.newUser("", "shan@qhw.cn", wzkj_mm.MD5("pass1234"), "山野", 1).getLongValue("user_id");
        // Logs in with the mail address as the name.
        login("shan@qhw.cn", "pass1234");
        SafeActivity safe = safe();
        safe.findViewById(R.id.phonelayout).performClick();
        BindPhoneActivity bind = next(safe, BindPhoneActivity.class);
        type(bind, R.id.phonenumedit, "13900000009");
        bind.findViewById(R.id.getnumbtn).performClick();
        type(bind, R.id.yanzedit, code("13900000009"));
        bind.findViewById(R.id.yanzbtn).performClick();
        await(bind::isFinishing);
        assertEquals("13900000009", server.store.user(id).getString("mobile"));

        safe.findViewById(R.id.phonelayout).performClick();
        UpdatePhoneActivity change = next(safe, UpdatePhoneActivity.class);
        // The change flow first sends a code to the current number; counting waits for the
        // button's countdown, so the send has gone out before the code is read.
        change.findViewById(R.id.getnumbtn).performClick();
        counting(change, R.id.getnumbtn);
        type(change, R.id.yanzedit, code("13900000009"));
        change.findViewById(R.id.yanzbtn).performClick();
        // The new number gets its own code, sent and checked through the _new views.
        type(change, R.id.phonenumedit_new, "13900000010");
        change.findViewById(R.id.getnumbtn_new).performClick();
        type(change, R.id.yanzedit_new, code("13900000010"));
        change.findViewById(R.id.yanzbtn_new).performClick();
        await(change::isFinishing);
        assertEquals("13900000010", server.store.user(id).getString("mobile"));
    }

    @Test
    public void bindAMailThenChangeItWithTheSentCodes() {
        // Logged in by mobile with no mail, so maillayout first opens the bind step.
        long id = loggedIn("13900000013", "pass1234");
        SafeActivity safe = safe();
        safe.findViewById(R.id.maillayout).performClick();
        BindMailActivity bind = next(safe, BindMailActivity.class);
        type(bind, R.id.phonenumedit, "shan@qhw.cn");
        bind.findViewById(R.id.getnumbtn).performClick();
        type(bind, R.id.yanzedit, code("shan@qhw.cn"));
        bind.findViewById(R.id.yanzbtn).performClick();
        await(bind::isFinishing);
        assertEquals("shan@qhw.cn", server.store.user(id).getString("email"));

        safe.findViewById(R.id.maillayout).performClick();
        // With a mail bound, maillayout opens BindMailActivity again as the step that verifies the
        // old mail, and that step leads on to UpdateMailActivity.
        BindMailActivity old = next(safe, BindMailActivity.class);
        old.findViewById(R.id.getnumbtn).performClick();
        counting(old, R.id.getnumbtn);
        type(old, R.id.yanzedit, code("shan@qhw.cn"));
        old.findViewById(R.id.yanzbtn).performClick();
        UpdateMailActivity change = next(old, UpdateMailActivity.class);
        type(change, R.id.phonenumedit, "xi@qhw.cn");
        change.findViewById(R.id.getnumbtn).performClick();
        counting(change, R.id.getnumbtn);
        type(change, R.id.yanzedit, code("xi@qhw.cn"));
        change.findViewById(R.id.yanzbtn).performClick();
        await(change::isFinishing);
        assertEquals("xi@qhw.cn", server.store.user(id).getString("email"));
    }

    @Test
    public void authenticationOffersTheApplicationAndAsksForTheTypedName() {
        loggedIn("13900000014", "pass1234");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // With no authentication yet, both the individual mark and the success view are hidden.
        assertEquals(View.GONE, auth.findViewById(R.id.individualimg).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.individual_success).getVisibility());
        auth.findViewById(R.id.individual).performClick();
        IndividualAuthentActivity a = next(auth, IndividualAuthentActivity.class);
        // Both the name and the number fields must accept text input.
        assertTrue(a.findViewById(R.id.rz_username_tx).onCheckIsTextEditor() && a.findViewById(R.id.rz_number_tx).onCheckIsTextEditor());
        // Submitting with nothing typed shows the confirm dialog asking for a name.
        a.findViewById(R.id.actionbar_right).performClick();
        assertEquals("请输入姓名", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_content)).getText().toString());
    }

    @Test
    public void logoutRemovesTheStoredUserAndRestartsMain() {
        loggedIn("13900000008", "pass1234");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first click only shows the confirm dialog; logout runs after its confirm button.
        settings.findViewById(R.id.clear_userinfo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        await(settings::isFinishing);
        // Logout clears the static user, the user stored through UserInfoHelper and the login
        // flag.
        assertNull(AppConfig.userInfo);
        assertNull(UserInfoHelper.instance().getUserInfo(RuntimeEnvironment.getApplication()));
        assertFalse(Flg.LOGIN_SUCCESS);
        // Settings restarts MainActivity, where the 我 button must again lead to login.
        MainActivity main = next(settings, MainActivity.class);
        main.findViewById(R.id.main_mine_btn).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void aNewerVersionOnTheBackendAsksToUpdate() {
        // A versions record for app_id 2 with version 2.0; MainActivity is expected to find it on
        // startup and show the update confirm.
        server.store.add("versions", JSON.parseObject("{\"app_id\":2,\"app_version\":\"2.0\",\"app_url\":\"apk/quhuwai-2.0.apk\"}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        confirm("发现新版本了，确定更新！");
        // update skips started services until it reaches UpdateService; its Key_Down_Url extra
        // must be the record's app_url.
        assertEquals("apk/quhuwai-2.0.apk", update(main).getStringExtra("Key_Down_Url"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = (ListView) about.findViewById(R.id.listview);
        // Row 0 of the About list shows the version status; building it through the adapter reads
        // it without a layout pass.
        await(() -> "有新版本:2.0".contentEquals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.statustext)).getText()));
        shadowOf(list).performItemClick(0);
        confirm("点击确定更新哦！");
        assertEquals("apk/quhuwai-2.0.apk", update(about).getStringExtra("Key_Down_Url"));
    }

    @Test
    public void contactUsConsultOpensAChatWithTheBackendsServiceAccount() {
        loggedIn("13900000009", "pass1234");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Row 2 of the About list opens ContactUsActivity.
        shadowOf((ListView) about.findViewById(R.id.listview)).performItemClick(2);
        ContactUsActivity contact = next(about, ContactUsActivity.class);
        contact.findViewById(R.id.consult).performClick();
        Intent chat = Screens.started(contact);
        assertEquals(C2CChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's userid extra must name a backend user whose nickname is 客服助手.
        assertEquals("客服助手", server.store.user(chat.getStringExtra("userid")).getString("nickname"));
    }

    /** A user on the backend, logged in through LoginHelper as LoginActivity does. */
    private long loggedIn(String mobile, String password) {
        // Every user made here gets nickname 山野 and gender 1, which the 我 tab test relies on.
        long id = server.store.newUser(mobile, "", wzkj_mm.MD5(password), "山野", 1).getLongValue("user_id");
        login(mobile, password);
        return id;
    }

    /** Logs in through LoginHelper and waits for the whole login: the user is set before it opens the user's databases. */
    private static void login(String name, String password) {
        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        boolean[] in = {false};
        // The password is hashed before the call, matching the hash newUser was seeded with.
        LoginHelper.instance().login(name, wzkj_mm.MD5(password), "", new LoginHelper.LoginCallBack() {
            public void onSuccess() {
                in[0] = true;
            }

            // Errors are ignored; a failed login leaves in[0] false, so the await below never sees
            // success.
            public void onError(int code, String msg) {
            }
        });
        // Both conditions are needed, because onSuccess alone does not show that
        // AppConfig.userInfo is already set.
        await(() -> in[0] && AppConfig.userInfo != null);
    }

    /** The verification code the backend sent to a phone (the SMS). */
    private String code(String mobile) {
        // Looks the record up again after the wait, since the await only proves one exists.
        await(() -> server.store.find("codes", "target", mobile) != null);
        return server.store.find("codes", "target", mobile).getString("code");
    }

    /** The 账号安全 screen, opened from the settings. */
    private static SafeActivity safe() {
        // Settings is built fresh, and usersafe is called directly with a null view.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.usersafe(null);
        return next(settings, SafeActivity.class);
    }

    /** Waits for the send button's countdown, which starts once the code went out. */
    private static void counting(Activity a, int id) {
        // The countdown text contains 秒后, so a plain send label fails the check.
        await(() -> ((TextView) a.findViewById(id)).getText().toString().contains("秒后"));
    }

    /** Waits for BaseActivity's confirm dialog with this text and presses OK. */
    private static void confirm(String text) {
        // A one-element holder so the polling lambda can hand back the dialog it found.
        Dialog[] shown = new Dialog[1];
        await(() -> {
            // Each poll scans every shown dialog and keeps the last one that is still showing and
            // whose base_confirm_content matches; dialogs without that view are skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.isShowing() ? d.findViewById(R.id.base_confirm_content) : null;
                if (t != null && text.contentEquals(t.getText())) shown[0] = d;
            }
            return shown[0] != null;
        });
        shown[0].findViewById(R.id.base_confirm_ok_btn).performClick();
    }

    private static Intent update(Activity a) {
        // getNextStartedService consumes started services in order, so services started before
        // UpdateService are dropped; it returns null when none are left.
        Intent i = shadowOf(a).getNextStartedService();
        while (i != null && !UpdateService.class.getName().equals(i.getComponent().getClassName())) i = shadowOf(a).getNextStartedService();
        assertTrue(i != null);
        return i;
    }

    /**
     * Sets the text directly, with no key events, as if the user had typed it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Reads the app's toast layout through toast_content; returns null when no toast has been
        // shown, so the equals checks in await stay false.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString();
    }

    /** Starts the next screen the activity opened of this class, with its intent. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<?> cls) {
        // Consumes started intents until one targets cls; intents for other classes are dropped,
        // so a later next on the same activity will not see them.
        Intent i = Screens.started(from);
        while (i != null && !cls.getName().equals(i.getComponent().getClassName())) i = Screens.started(from);
        assertTrue(cls.getSimpleName(), i != null);
        // Builds the activity from the found intent so its extras reach onCreate, and runs it
        // through setup.
        return Robolectric.buildActivity((Class<T>) cls, i).setup().get();
    }

    @Test
    public void theOldMailsSentCodeCountsWhenItsStepIsOpenedAgain() {
        // The account has only a mail, so maillayout opens BindMailActivity as the old-mail step.
        long id = server.store.newUser("", "lin@qhw.cn", wzkj_mm.MD5("pass1234"), "山野", 1).getLongValue("user_id");
        login("lin@qhw.cn", "pass1234");
        SafeActivity safe = safe();
        safe.findViewById(R.id.maillayout).performClick();
        BindMailActivity first = next(safe, BindMailActivity.class);
        first.findViewById(R.id.getnumbtn).performClick();
        counting(first, R.id.getnumbtn);
        // Leaves the step after its code was sent, without typing the code.
        first.back(null);
        // the code from the mail, typed into the step opened once more
        safe.findViewById(R.id.maillayout).performClick();
        // The reopened step must accept the code that the earlier instance sent.
        BindMailActivity old = next(safe, BindMailActivity.class);
        type(old, R.id.yanzedit, code("lin@qhw.cn"));
        old.findViewById(R.id.yanzbtn).performClick();
        UpdateMailActivity change = next(old, UpdateMailActivity.class);
        type(change, R.id.phonenumedit, "he@qhw.cn");
        change.findViewById(R.id.getnumbtn).performClick();
        counting(change, R.id.getnumbtn);
        type(change, R.id.yanzedit, code("he@qhw.cn"));
        change.findViewById(R.id.yanzbtn).performClick();
        await(change::isFinishing);
        assertEquals("he@qhw.cn", server.store.user(id).getString("email"));
    }

    @Test
    public void offlineMapsShowTheLocatedCityAsTheCurrentOne() throws Exception {
        loggedIn("13900000016", "pass1234");
        // the location helper bound to this application; a fix near Kunming (昆明市)
        Field single = LocationHelper.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
        LocationHelper.init(RuntimeEnvironment.getApplication());
        try {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(25.04);
            fix.setLongitude(102.71);
            // The shadow LocationManager hands the fix to the listeners registered with it.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.findViewById(R.id.usercenter_lixian).performClick();
            MapOfflineActivity offline = next(settings, MapOfflineActivity.class);
            ExpandableListView cities = (ExpandableListView) offline.findViewById(R.id.offexpendlistview);
            // Waits until the first group of the offline list is the record for the located city.
            await(() -> "昆明市".equals(((MKOLSearchRecord) cities.getExpandableListAdapter().getGroup(0)).cityName));
        } finally {
            single.set(null, null); // the next test's application binds its own helper
        }
    }
}
