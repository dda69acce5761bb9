/*
 * Drives third-party login on the home screen and the user center. Each test starts a screen and
 * makes a platform's app appear installed through Robolectric's shadow package manager. It sets
 * the profile the sign-in answers with, gets past the privacy consent dialog and taps the
 * platform's icon. The shared steps run the same checks on both screens, and the prefix "h" or "u"
 * keeps their user ids apart. Results are read back from the cache's "login" JSON parsed into
 * Account, from toasts, sticky EventBus events and log tags. Consent has to come before any
 * authorization, and a first login before the returning one.
 */
package com.galvovex.fendou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvovex.fendou.auth.AppState;
import com.galvovex.fendou.common.EventMessage;
import com.galvovex.fendou.dialog.LoginGuideDialog;
import com.galvovex.fendou.home.ui.HomeActivity;
import com.galvovex.fendou.home.ui.HomeUserCenterFragment;
import com.galvovex.fendou.memberCenter.beans.Account;
import com.galvovex.fendou.memberCenter.ui.SettingActivity;
import com.galvovex.fendou.socialHub.MySocialActivity;
import com.galvovex.fendou.userCenter.UserCenterActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party login and U's phone icon (H's is in HomeUserCenterTest): a user
 * taps a platform's icon, the sign-in stand-in answers with the profile the test set, and the
 * app's server registers the user.
 */
public class ThirdLoginTest extends AppTestBase {
    /**
     * Package names that install() registers so the screen finds the matching app installed; gates
     * removes QQ_APP again to reach the not-installed toast.
     */
    private static final String QQ_APP = "com.tencent.mobileqq";
    private static final String WECHAT_APP = "com.tencent.mm";
    private static final String SINA_APP = "com.sina.weibo";
    /**
     * Cache key of the privacy consent: agreeToPrivacy expects "true" there, and gates expects
     * "false" after a refusal.
     */
    private static final String CONSENT = "cache_private_where_or_not_approve";

    /**
     * Texts of the EventMessage events this test receives, filled only after failuresReset
     * registers the test on the default EventBus.
     */
    private final List<String> eventTexts = new ArrayList<>();

    @After
    public void stopListening() {
        // Only failuresReset registers, so the check skips the other tests. The default EventBus
        // is process-wide, and a registration left behind would keep feeding eventTexts of a
        // finished test.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this for each EventMessage posted while the test is registered; failuresReset
     * looks here for the auth_error text.
     */
    @Subscribe
    public void onEventMessage(EventMessage event) {
        eventTexts.add(event.msg);
    }

    // ---- end to end ----

    @Test
    public void homeQqLoginShowsAndStoresTheServersAccount() throws Exception {
        start(HomeActivity.class);
        install(QQ_APP);
        // QZone profile with user id h9-qq; its nickname and avatar are what the header and the
        // stored Account must show afterwards.
        profile(QZone.NAME, "h9-qq", "小明", "http://img/h9.png");
        View qq = view(R.id.user_header_qq_iv);

        // Consent first: without it the tap would only open the privacy dialog and start no
        // authorization.
        agreeToPrivacy(qq);
        tap(qq);
        // The dialog opened by the tap carries login_shouquanzhong, which marks it as the progress
        // dialog of the pending authorization.
        Dialog progress = latestDialog();
        assertTrue(texts(progress).contains(str(R.string.login_shouquanzhong)));
        awaitServer();

        assertFalse(progress.isShowing());
        assertEquals("小明", this.<TextView>view(R.id.user_header_name_tv).getText().toString());
        // A freshly registered account shows zero points in the header.
        assertEquals("积分：0", this.<TextView>view(R.id.user_header_jifen_tv).getText().toString());
        Account stored = stored();
        assertEquals("小明", stored.getNickName());
        assertEquals("http://img/h9.png", stored.getFaceUrl());
        // The flag is true on this first login; logOutAndLogInAgain checks that it turns false for
        // the same uid.
        assertTrue(stored.isFirstRegister());
        assertTrue(AppState.isLoggedIn);
        assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // The Analytics line reads "login 1 0" here and "login 2 0" on the returning login in
        // logOutAndLogInAgain.
        assertTrue(logged("Analytics", "login 1 0"));
        // The sticky UserLoginEvent must carry the same uid as the account cached under "login".
        assertEquals(stored.getUid(),
                EventBus.getDefault().getStickyEvent(EventMessage.UserLoginEvent.class).account.getUid());
        assertTrue(EventBus.getDefault().getStickyEvent(EventMessage.LoginStateEvent.class).isLogin);
        assertTrue(bindPhoneGuide(latestDialog()));

        logOutAndLogInAgain(qq, stored.getUid());
    }

    @Test
    public void userCenterWechatLoginShowsAndStoresTheServersAccount() throws Exception {
        start(UserCenterActivity.class);
        // The user center waits for the server once right after starting, before any tap, in every
        // test that starts it.
        awaitServer();
        View phone = view(R.id.user_header_phone_iv);
        // Logged out, the phone icon shows a LoginGuideDialog whose bundle sets isNewLogin.
        tap(phone);
        assertTrue(latestDialog() instanceof LoginGuideDialog);
        assertTrue(((LoginGuideDialog) latestDialog()).getBundle().getBoolean("isNewLogin"));
        install(WECHAT_APP);
        profile(Wechat.NAME, "u7-wx", "小红", "http://img/u7.png");
        View wechat = view(R.id.user_header_wechat_iv);

        agreeToPrivacy(wechat);
        tap(wechat);
        Dialog progress = latestDialog();
        assertTrue(texts(progress).contains(str(R.string.login_shouquanzhong)));
        awaitServer();

        assertFalse(progress.isShowing());
        assertEquals("小红", this.<TextView>view(R.id.top_tab_name).getText().toString());
        assertEquals("0积分 >", this.<TextView>view(R.id.top_tab_right_credit_tv).getText().toString());
        Account stored = stored();
        assertEquals("小红", stored.getNickName());
        assertEquals("http://img/u7.png", stored.getFaceUrl());
        assertTrue(AppState.isLoggedIn);
        assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("Analytics", "login 1 0"));
        assertTrue(EventBus.getDefault().getStickyEvent(EventMessage.LoginStateEvent.class).isLogin);
        // MaidianPresenter logs the platform name and the success flag as a JSON object.
        assertTrue(logged("MaidianPresenter", "login_app {\"login_type\":\"Wechat\",\"is_success\":true}"));
        // Kept so the second tap on the phone icon can be shown to open a new dialog rather than
        // leave this one.
        Dialog afterLogin = latestDialog();
        assertTrue(bindPhoneGuide(afterLogin));
        afterLogin.dismiss();

        // Logged in now, the phone icon shows a fresh bind-phone guide and must open no
        // MySocialActivity page.
        tap(phone);
        assertNotSame(afterLogin, latestDialog());
        assertTrue(bindPhoneGuide(latestDialog()));
        assertNoUserHome();

        logOutAndLogInAgain(wechat, stored.getUid());
    }

    // ---- profile fields and login params per platform ----

    @Test
    public void homeSendsEachPlatformsProfileFieldsAndUType() throws Exception {
        start(HomeActivity.class);
        // The Facebook icon has a different id on each screen, user_header_facebook_iv here and
        // iv_facebook in the user center, so the caller passes it in.
        eachPlatformSendsItsFields("h", R.id.user_header_facebook_iv);
    }

    @Test
    public void userCenterSendsEachPlatformsProfileFieldsAndUType() throws Exception {
        start(UserCenterActivity.class);
        awaitServer();
        eachPlatformSendsItsFields("u", R.id.iv_facebook);
    }

    // ---- gates: consent, installed app, pending authorization ----

    @Test
    public void homeLoginIsGatedByConsentInstalledAppAndPendingTap() throws Exception {
        start(HomeActivity.class);
        gates("h");
    }

    @Test
    public void userCenterLoginIsGatedByConsentInstalledAppAndPendingTap() throws Exception {
        start(UserCenterActivity.class);
        awaitServer();
        gates("u");
    }

    // ---- sign-in error and refused login reset the flags ----

    @Test
    public void homeSignInErrorAndRefusedLoginLetTheNextTapAuthorize() throws Exception {
        start(HomeActivity.class);
        failuresReset("h");
    }

    @Test
    public void userCenterSignInErrorAndRefusedLoginLetTheNextTapAuthorize() throws Exception {
        start(UserCenterActivity.class);
        awaitServer();
        failuresReset("u");
    }

    // ---- the home fragment in the user center's host ----

    @Test
    public void homeFragmentInUserCenterHostAsksConsentAndOpensRows() throws Exception {
        UserCenterActivity host = start(UserCenterActivity.class);
        awaitServer();
        Fragment home = new HomeUserCenterFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromLeftInto", false);
        home.setArguments(arguments);
        // commitNow attaches the fragment at once, so its icons and list exist for the lookups
        // that follow.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();
        idle();
        install(SINA_APP);

        agreeToPrivacy(view(R.id.user_header_sina_iv));
        // Drains every page opened so far, so the nextPage() after the row tap returns only what
        // the 设置 row opens.
        while (nextPage() != null) {
            // the pages opened so far
        }
        tapRow(view(R.id.user_center_mlv), "设置");
        assertEquals(SettingActivity.class.getName(), nextPage().getComponent().getClassName());
        assertTrue(logged("Analytics", "home_tab_select_click 设置"));
    }

    // ---- shared steps ----

    /** The rest of the app logs the user out; the same user logs in again: a returning login. */
    private void logOutAndLogInAgain(View icon, int uid) throws Exception {
        // Logs out the way the rest of the app does: clears the flag and the cached account, then
        // posts LoginOutEvent for the screen to react to.
        AppState.isLoggedIn = false;
        cache.remove("login");
        EventBus.getDefault().post(new EventMessage.LoginOutEvent());
        idle();
        // No consent dialog appears this time, because consent was already given earlier in the
        // same test.
        tap(icon);
        awaitServer();
        Account again = stored();
        assertEquals(uid, again.getUid());
        // Same uid with isFirstRegister false marks a returning login rather than a new
        // registration.
        assertFalse(again.isFirstRegister());
        assertTrue(logged("Analytics", "login 2 0"));
    }

    /**
     * Logs in once for each of the four platforms, then checks the stored uType, which profile
     * field became the nickname and the avatar, thirdCode, and the unionid kept in the cache.
     */
    private void eachPlatformSendsItsFields(String p, int facebookId) throws Exception {
        install(QQ_APP);
        install(WECHAT_APP);
        install(SINA_APP);
        // Each row gives the platform name, the icon id as text, the expected uType, and the
        // profile keys expected for nickname and avatar. Wechat and Facebook share nickname and
        // headimgurl.
        String[][] cases = {
                // platform, icon, uType, expected nickname key, expected avatar key
                {QZone.NAME, "" + R.id.user_header_qq_iv, "2", "nickname", "figureurl_qq_2"},
                {SinaWeibo.NAME, "" + R.id.user_header_sina_iv, "1", "name", "avatar_large"},
                {Wechat.NAME, "" + R.id.user_header_wechat_iv, "3", "nickname", "headimgurl"},
                {Facebook.NAME, "" + facebookId, "4", "nickname", "headimgurl"}};
        // One consent on the Wechat icon covers all four cases.
        agreeToPrivacy(view(R.id.user_header_wechat_iv));
        for (String[] c : cases) {
            String id = p + "-fields-" + c[0];
            HashMap<String, Object> fields = new HashMap<>();
            // Every candidate field gets the first four letters of its key plus the uType, so the
            // stored value names its source. For SinaWeibo (uType 1), "name" gives "name1" and
            // "avatar_large" gives "avat1", while "nickname" would give "nick1".
            for (String key : new String[] {"nickname", "name", "figureurl_qq_2", "avatar_large", "headimgurl"}) {
                fields.put(key, key.substring(0, 4) + c[2]);
            }
            // unionid is set for every platform, but only Wechat's is expected in the cache; the
            // others must leave an empty string there.
            fields.put("unionid", "union-" + id);
            Platform.setSignInProfile(c[0], id, "x", fields);
            tap(view(Integer.parseInt(c[1])));
            awaitServer();
            Account stored = stored();
            // The platform name is the assertion message, so a failure names its case.
            assertEquals(c[0], Integer.parseInt(c[2]), stored.getUType());
            assertEquals(c[0], c[3].substring(0, 4) + c[2], stored.getNickName());
            assertEquals(c[0], c[4].substring(0, 4) + c[2], stored.getFaceUrl());
            // thirdCode holds the platform user id, for example "u-fields-Wechat" on the user
            // center.
            assertEquals(c[0], id, cache.getAsString("thirdCode"));
            assertEquals(c[0], Wechat.NAME.equals(c[0]) ? "union-" + id : "", cache.getAsString("unionid"));
        }
    }

    /**
     * Checks three gates in turn: refused consent, a missing app, and a second tap while one is
     * pending. The first two must leave thirdCode unset; after the third, only one login may
     * happen.
     */
    private void gates(String p) throws Exception {
        profile(QZone.NAME, p + "-gates", "g", "http://img/g.png");
        View qq = view(R.id.user_header_qq_iv);
        install(QQ_APP);

        tap(qq); // no consent: the privacy dialog, no authorization
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        // Disagreeing stores "false" under the consent key and clears app.isAgreePrivacy; nothing
        // is authorized.
        tap(button(privacy, R.string.privacy_disagree));
        assertEquals("false", cache.getAsString(CONSENT));
        assertFalse(app.isAgreePrivacy);
        assertNull(cache.getAsString("thirdCode"));
        assertFalse(AppState.isLoggedIn);

        agreeToPrivacy(qq); // asked again, agreed
        // With consent given, removing the app turns the next tap into the not-installed toast
        // instead of an authorization.
        shadowOf(app.getPackageManager()).removePackage(QQ_APP);
        tap(qq);
        assertEquals(str(R.string.open_error_not_install_qq), ShadowToast.getTextOfLatestToast());
        assertNull(cache.getAsString("thirdCode"));
        tap(view(R.id.user_header_wechat_iv));
        // Each platform shows its own not-installed message.
        assertEquals(str(R.string.open_error_not_install_wechat), ShadowToast.getTextOfLatestToast());
        tap(view(R.id.user_header_sina_iv));
        assertEquals(str(R.string.open_error_not_install_sina), ShadowToast.getTextOfLatestToast());

        install(QQ_APP);
        tap(qq);
        tap(qq); // while the first is pending
        assertTrue(ShadowToast.showedToast(str(R.string.login_waiting)));
        awaitServer();
        assertEquals(p + "-gates", cache.getAsString("thirdCode"));
        // Exactly one Analytics line starting "login " proves that the second tap started no
        // second login.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(item -> item.msg.startsWith("login ")).count());
    }

    /**
     * Three failing attempts in a row, each checked to close its dialog and leave the user logged
     * out, so the next tap can authorize again; the fourth attempt succeeds.
     */
    private void failuresReset(String p) throws Exception {
        install(SINA_APP);
        EventBus.getDefault().register(this);
        View sina = view(R.id.user_header_sina_iv);
        agreeToPrivacy(sina);

        tap(sina); // no profile: the sign-in service answers onError
        // The onError text arrives as an EventMessage caught by onEventMessage, and the progress
        // dialog is closed.
        assertTrue(eventTexts.contains(str(R.string.auth_error)));
        assertFalse(latestDialog().isShowing());
        assertFalse(AppState.isLoggedIn);

        // An empty user id lets the sign-in succeed but makes the server refuse the login.
        Platform.setSignInProfile(SinaWeibo.NAME, "", "nobody", fields("n", "http://img/n.png"));
        tap(sina); // authorizes again; the server refuses an empty user id
        awaitServer();
        assertEquals(str(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
        assertFalse(AppState.isLoggedIn);
        assertNull(cache.getAsString("login"));

        // A local HttpServer on a free port (port 0) answers /user/thirdLogin with HTTP 200 and
        // uid 0, isSuccess false: a well-formed reply that is still no success.
        HttpServer unsuccessful = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unsuccessful.createContext("/user/thirdLogin", ex -> {
            byte[] answer = "{\"uid\":0,\"isSuccess\":false}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        unsuccessful.start();
        // The base URL points at the local server only for this attempt and is restored right
        // after, so the retry below reaches the usual server again.
        String base = app.configBean.baseUrl;
        app.configBean.baseUrl = "http://127.0.0.1:" + unsuccessful.getAddress().getPort();
        Platform.setSignInProfile(SinaWeibo.NAME, p + "-no", "no", fields("no", "http://img/no.png"));
        tap(sina); // authorizes again; the server answers an account that is no success
        awaitServer();
        // stop(0) closes the server without waiting for open exchanges.
        unsuccessful.stop(0);
        app.configBean.baseUrl = base;
        assertEquals(str(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
        assertFalse(AppState.isLoggedIn);
        assertNull(cache.getAsString("login"));

        // A fresh user id after three failures: success here shows that none of them left the
        // login stuck.
        Platform.setSignInProfile(SinaWeibo.NAME, p + "-retry", "r", fields("r", "http://img/r.png"));
        tap(sina); // authorizes again
        awaitServer();
        assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(p + "-retry", cache.getAsString("thirdCode"));
        assertTrue(AppState.isLoggedIn);
    }

    // ---- small helpers ----

    /** First tap without consent shows the privacy dialog; its agree button gives consent. */
    private void agreeToPrivacy(View icon) {
        tap(icon);
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        // No thirdCode yet: the tap that opened the dialog did not authorize.
        assertNull(cache.getAsString("thirdCode"));
        tap(button(privacy, R.string.privacy_agree));
        assertFalse(privacy.isShowing());
        assertEquals("true", cache.getAsString(CONSENT));
    }

    private void assertNoUserHome() {
        // Consumes every queued page, so later nextPage() calls see only pages opened after this
        // check.
        for (Intent page = nextPage(); page != null; page = nextPage()) {
            assertFalse(String.valueOf(page.getComponent()).contains(MySocialActivity.class.getName()));
        }
    }

    /**
     * Registers a minimal PackageInfo under the given name with the shadow package manager; gates
     * shows that removing it again brings back the not-installed toast.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The profile QQ, WeChat and Facebook name nickname/headimgurl (QQ's avatar figureurl_qq_2). */
    private static void profile(String platform, String userId, String nick, String avatar) {
        // Every name and avatar key holds the same nick or avatar, so whichever key a platform
        // reads gives the expected value; unionid is derived from the user id.
        HashMap<String, Object> fields = fields(nick, avatar);
        fields.put("figureurl_qq_2", avatar);
        fields.put("unionid", "union-" + userId);
        Platform.setSignInProfile(platform, userId, nick, fields);
    }

    private static HashMap<String, Object> fields(String nick, String avatar) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("nickname", nick);
        fields.put("name", nick);
        fields.put("headimgurl", avatar);
        fields.put("avatar_large", avatar);
        return fields;
    }

    /**
     * Fails the test when nothing is cached under "login"; otherwise parses the JSON into Account
     * with Gson.
     */
    private Account stored() {
        String json = cache.getAsString("login");
        assertNotNull("no stored account", json);
        return new Gson().fromJson(json, Account.class);
    }

    /**
     * True only for a showing LoginGuideDialog in bind-phone mode whose bundle also sets
     * isBingPhone.
     */
    private static boolean bindPhoneGuide(Dialog dialog) {
        return dialog instanceof LoginGuideDialog && dialog.isShowing()
                && ((LoginGuideDialog) dialog).isBindPhone()
                && ((LoginGuideDialog) dialog).getBundle().getBoolean("isBingPhone");
    }

    private String str(int id) {
        return app.getString(id);
    }

    private Button button(Dialog dialog, int label) {
        // Searches the dialog's whole view tree for a Button whose text equals the string
        // resource, and throws AssertionError when none matches.
        for (View v : all(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof Button && str(label).equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + str(label));
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (View v : all(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Depth-first, pre-order walk: adds the view, then each child's subtree in index order, to out
     * and returns it.
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
