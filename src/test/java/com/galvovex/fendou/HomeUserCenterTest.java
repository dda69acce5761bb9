/*
 * Robolectric tests of the user-center drawer inside HomeActivity, driven like a user. They tap
 * header views, shortcut icons and menu rows, then check the started intent, its extras, and the
 * click logged under the Analytics tag. Accounts are JSON strings written to the cache by account,
 * with uid 7 and 100 points. Events are posted sticky on EventBus, and the looper is idled so the
 * fragment reacts before each check. The jobs tests follow one feature each. The rules tests cover
 * the filtering and ordering of configured rows, login gates, the repeat-tap guard and score
 * arithmetic.
 */
package com.galvovex.fendou;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.fendou.auth.AppState;
import com.galvovex.fendou.baoliao.ui.BaoLiaoActivity;
import com.galvovex.fendou.bean.Column;
import com.galvovex.fendou.bean.ConfigBean;
import com.galvovex.fendou.common.EventMessage;
import com.galvovex.fendou.common.reminder.ReminderManager;
import com.galvovex.fendou.dialog.LoginGuideDialog;
import com.galvovex.fendou.home.ui.HomeActivity;
import com.galvovex.fendou.home.ui.HomeInviteCodeWebViewActivity;
import com.galvovex.fendou.home.ui.HomeTabItem;
import com.galvovex.fendou.home.ui.MyInteractionActivity;
import com.galvovex.fendou.home.ui.NewsListActivity;
import com.galvovex.fendou.home.ui.ScanActivity;
import com.galvovex.fendou.home.ui.YouZanBasicActivity;
import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;
import com.galvovex.fendou.memberCenter.beans.Account;
import com.galvovex.fendou.memberCenter.beans.AccountBaseInfo;
import com.galvovex.fendou.memberCenter.ui.AboutActivity;
import com.galvovex.fendou.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.fendou.memberCenter.ui.SettingActivity;
import com.galvovex.fendou.search.ui.SearchNewsActivity;
import com.galvovex.fendou.socialHub.MySocialActivity;
import com.galvovex.fendou.subscribe.ui.MySubActivityK;
import com.galvovex.fendou.topicPlus.ui.MyTopicPlusHomeActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeUserCenterFragment as a user meets it in HomeActivity. */
public class HomeUserCenterTest extends AppTestBase {
    /**
     * Logged clicks read "click <type> " followed by this prefix and the row name, for example
     * "click tab_function home_tab_select_click 设置". The trailing space belongs to the prefix.
     */
    private static final String CLICK = "home_tab_select_click ";
    /**
     * Avatar URL placed in every account. Tests look for it in the string of Glide's request model
     * rather than loading it.
     */
    private static final String FACE = "http://127.0.0.1:1/face.png";
    /**
     * A type 0 user with a bound phone number.
     */
    private static final String USER = account(0, "13800000000");

    // --- jobs ---

    @Test
    public void h1HeaderShowsLoginState() {
        // themeGray is set before start. The two grayAvatar checks show the avatar turns gray only
        // once a user is logged in.
        app.configBean.theme.themeGray = 1;
        start(HomeActivity.class);
        // Logged out, the name view shows the login prompt, the points text is empty, and the
        // avatar model is a drawable rather than a URL.
        assertEquals(app.getString(R.string.login_zhuan_jifen), text(R.id.user_header_name_tv));
        assertEquals("", text(R.id.user_header_jifen_tv));
        assertTrue(avatarModel().contains("Drawable"));
        assertFalse(grayAvatar());

        logIn(USER);
        // The sticky login event carries the stored account to the running fragment, so the header
        // refreshes without a restart.
        EventBus.getDefault().postSticky(new EventMessage.UserLoginEvent(app.getAccountInfo()));
        idle();
        assertEquals("小明", text(R.id.user_header_name_tv));
        // The 100 comes from the scores field that account writes.
        assertEquals("积分：100", text(R.id.user_header_jifen_tv));
        assertTrue(avatarModel().contains("model=" + FACE));
        assertTrue(grayAvatar());
    }

    @Test
    public void h2MenuListShowsConfiguredEntries() {
        start(HomeActivity.class);
        // Sixteen rows appear in this order under the default config. rowNames leaves out the one
        // header.
        assertEquals(Arrays.asList("站内信", "积分商城", "有赞商城", "我的活动", "我的积分", "我的评论", "我的收藏",
                "搜索", "数字报", "报料", "设置", "扫一扫", "关于我们", "邀请有礼", "举报", "拉黑列表"), rowNames());
        int[] icons = {R.drawable.icon_tab_zhanneixin, R.drawable.icon_tab_my_active, R.drawable.icon_tab_search,
                R.drawable.icon_tab_jubao};
        String[] names = {"站内信", "我的活动", "搜索", "举报"};
        // For four sample rows, checks the item's drawable id, and that the rendered row shows its
        // name and an image with a drawable.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], icons[i], ((HomeTabItem) menu().getAdapter().getItem(position(names[i]))).getDrawableId());
            View row = rowView(names[i]);
            assertNotNull(names[i], findText(row, names[i]));
            assertNotNull(names[i], ((ImageView) find(row, v -> v instanceof ImageView)).getDrawable());
        }
    }

    @Test
    public void h3MenuTapsRouteByName() {
        logIn(USER);
        // Camera permission is granted ahead of time, so 扫一扫 can open ScanActivity later in this
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start(HomeActivity.class);

        // The first tap only raises a privacy dialog and opens nothing. After agreeing, tapping
        // the row again opens the mall page.
        tapRow(menu(), "有赞商城");
        assertNull(nextPage());
        tap(findText(latestDialog().getWindow().getDecorView(), app.getString(R.string.privacy_agree)));
        row("有赞商城", YouZanBasicActivity.class, "left_function");

        // Sticky score event with activityCount 2. 我的活动 must forward that interaction object as
        // its "interaction" extra.
        EventMessage.JiFenMessageEvent event = new EventMessage.JiFenMessageEvent();
        event.interaction = new AccountBaseInfo.InteractionEntity();
        event.interaction.activityCount = 2;
        EventBus.getDefault().postSticky(event);
        idle();
        Intent active = row("我的活动", MyInteractionActivity.class, "left_function");
        assertEquals(2, ((AccountBaseInfo.InteractionEntity) active.getSerializableExtra("interaction")).activityCount);

        // Comments and collection open the same activity, told apart by mctype 1 and 4. They log
        // under different click types.
        assertEquals(1, row("我的评论", MyMemberCenterActivity.class, "left_function").getIntExtra("mctype", 0));
        assertEquals(4, row("我的收藏", MyMemberCenterActivity.class, "tab_function").getIntExtra("mctype", 0));
        assertEquals("0", row("搜索", SearchNewsActivity.class, "tab_function").getStringExtra("columnId"));
        // The paper URL is baseUrl followed by /paper?id=1.
        assertEquals(base() + "/paper?id=1",
                row("数字报", HomeServiceWebViewActivity.class, "tab_function").getStringExtra("url"));

        // While an upload is running, 报料 shows a waiting toast and opens nothing. Clearing the
        // flag lets the same row open BaoLiaoActivity with isHomeLeft true.
        ReminderManager.getInstance().setUploading(true);
        tapRow(menu(), "报料");
        assertNull(nextPage());
        assertEquals(app.getString(R.string.baoliao_uploading_waiting), ShadowToast.getTextOfLatestToast());
        ReminderManager.getInstance().setUploading(false);
        assertTrue(row("报料", BaoLiaoActivity.class, "tab_function").getBooleanExtra("isHomeLeft", false));

        row("设置", SettingActivity.class, "tab_function");
        row("关于我们", AboutActivity.class, "tab_function");
        row("扫一扫", ScanActivity.class, "tab_function");
        // A null click type skips the analytics check for these two rows.
        row("邀请有礼", HomeInviteCodeWebViewActivity.class, null);
        assertEquals(base() + "/blockList",
                row("拉黑列表", HomeServiceWebViewActivity.class, null).getStringExtra("url"));
    }

    @Test
    public void h4HeaderTapsRouteByLoginAndPhone() {
        // uType 2 with no mobile field means logged in without a bound phone. While binding is
        // required, each header view turns that into a bind-phone guide.
        logIn(account(2, null));
        start(HomeActivity.class);
        int[] header = {R.id.user_header_login_tv, R.id.user_header_no_jifen_tv,
                R.id.user_header_name_tv, R.id.user_header_url_iv};
        for (int id : header) {
            tap(view(id));
            LoginGuideDialog guide = takeGuide();
            assertTrue(guide.isBindPhone());
            // The bundle marks binding, not changing, a phone. The true default makes the last
            // check prove isChangePhone was set false.
            assertTrue(guide.getBundle().getBoolean("isBingPhone"));
            assertFalse(guide.getBundle().getBoolean("isChangePhone", true));
        }
        // Only the cached account changes here. The login and no-points views are left out until
        // binding is no longer required.
        cache.put("login", account(2, "13800000000"));   // phone bound (name, avatar read it)
        for (int id : new int[] {R.id.user_header_name_tv, R.id.user_header_url_iv}) {
            tap(view(id));
            opened(MySocialActivity.class);
        }
        // With binding optional, all four header views open MySocialActivity.
        app.configBean.UserCenterSetting.isMustBingPhone = false;
        for (int id : header) {
            tap(view(id));
            opened(MySocialActivity.class);
        }
        // Logged out, each header view shows the plain login guide and starts nothing.
        AppState.isLoggedIn = false;
        for (int id : header) {
            tap(view(id));
            assertFalse(takeGuide().isBindPhone());
            assertNull(nextPage());
        }
    }

    @Test
    public void h5ShortcutsOpenTheirPages() throws Exception {
        logIn(USER);
        start(HomeActivity.class);
        // The settings shortcut logs its click under tab_function with the name 设置.
        tap(view(R.id.right_setting));
        opened(SettingActivity.class);
        assertTrue(clicked("tab_function", "设置"));

        tap(view(R.id.top_sub));
        assertEquals("0", opened(MySubActivityK.class).getStringExtra("cid"));

        // historyType and titleName pairs for the course and book shortcuts, in the same order as
        // ids.
        String[][] history = {{"1", "我的课程"}, {"2", "我的书籍"}};
        int[] ids = {R.id.top_course, R.id.top_book};
        for (int i = 0; i < ids.length; i++) {
            tap(view(ids[i]));
            Intent page = opened(NewsListActivity.class);
            assertTrue(page.getBooleanExtra("isReadHistoryClassBook", false));
            assertEquals(history[i][0], page.getStringExtra("historyType"));
            assertEquals(history[i][1], page.getStringExtra("titleName"));
            // The column passed along carries id -1.
            assertEquals(-1, ((Column) page.getSerializableExtra("column")).getColumnId());
            assertTrue(clicked("left_function", history[i][1]));
        }

        tap(view(R.id.top_apply));
        Intent apply = opened(HomeServiceWebViewActivity.class);
        assertEquals("我的活动", apply.getStringExtra("columnName"));
        // sign is the lowercase hex HMAC-SHA256 of sid followed by uid ("fdzzs" + "7"), computed
        // the same way by hmac.
        assertEquals("https://h5.example/myactivity?sid=fdzzs&uid=7&sign=" + hmac("YOUR_SIGN_KEY", "fdzzs7"),
                apply.getStringExtra("url"));
        assertTrue(clicked("left_function", "我的活动"));

        tap(view(R.id.top_collect));
        // Same mctype 4 as the 我的收藏 menu row.
        assertEquals(4, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        assertTrue(clicked("tab_function", "我的收藏"));
    }

    @Test
    public void h6StoreOpensMallPages() {
        logIn(USER);
        start(HomeActivity.class);
        int[] ids = {R.id.store_collect_layout, R.id.store_order_layout, R.id.store_address_layout};
        String[] names = {"商品收藏", "商品订单", "我的地址"};
        // Fragments placed after "#/", each followed by isUserCenter=true; for example,
        // collection? becomes collection?isUserCenter=true.
        String[] paths = {"collection?", "myOrder?type=0&", "addressManage?"};
        for (int i = 0; i < ids.length; i++) {
            tap(view(ids[i]));
            Intent page = opened(HomeServiceWebViewActivity.class);
            assertEquals("http://mall.example:8888/#/" + paths[i] + "isUserCenter=true", page.getStringExtra("url"));
            // The first page carries its name in "title", the other two in "columnName".
            assertEquals(names[i], page.getStringExtra(i == 0 ? "title" : "columnName"));
            // The default true means this proves isShowToolbar was set false.
            assertFalse(page.getBooleanExtra("isShowToolbar", true));
            assertTrue(clicked("left_function", names[i]));
        }
    }

    @Test
    public void h7EntriesOpenTheirPages() {
        logIn(USER);
        // With privacy accepted and the camera granted beforehand, the scan tap goes straight to
        // ScanActivity.
        app.isAgreePrivacy = true;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start(HomeActivity.class);

        tap(view(R.id.my_comment_layout));
        assertEquals(1, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        assertTrue(clicked("left_function", "我的评论"));

        // The topic page gets the same title in both extras; no analytics click is checked for it.
        tap(view(R.id.my_ask_layout));
        Intent topics = opened(MyTopicPlusHomeActivity.class);
        assertEquals("我的话题", topics.getStringExtra("columnName"));
        assertEquals("我的话题", topics.getStringExtra("myTopicTitle"));

        tap(view(R.id.zxing_layout));
        opened(ScanActivity.class);
        assertTrue(clicked("tab_function", "扫一扫"));

        tap(view(R.id.feedback_layout));
        Intent feedback = opened(BaoLiaoActivity.class);
        assertEquals("意见反馈", feedback.getStringExtra("title"));
        assertTrue(feedback.getBooleanExtra("isHomeLeft", false));

        tap(view(R.id.invite_layout));
        Intent invite = opened(HomeInviteCodeWebViewActivity.class);
        // code and num come from the account's inviteCode "ABC" and inviteNum 0.
        assertEquals(base() + "/invite?code=ABC&num=0", invite.getStringExtra("url"));
        assertEquals(app.getString(R.string.share_invite_code), invite.getStringExtra("columnName"));
        // isInviteCode is the string "1", not a boolean.
        assertEquals("1", invite.getStringExtra("isInviteCode"));
    }

    @Test
    public void h8ScoreOpensMyScoreOrLoginGuide() {
        logIn(USER);
        start(HomeActivity.class);
        int[] score = {R.id.user_header_jifen_iv, R.id.user_header_jifen_tv};
        // The score icon and score text both open the score page, built from uid 7 and sid fdzzs.
        for (int id : score) {
            tap(view(id));
            Intent page = opened(HomeInviteCodeWebViewActivity.class);
            assertEquals(base() + "/myScore?uid=7&sid=fdzzs", page.getStringExtra("url"));
            assertEquals("我的积分", page.getStringExtra("columnName"));
            assertTrue(page.getBooleanExtra("isMall", false));
        }
        AppState.isLoggedIn = false;
        for (int id : score) {
            tap(view(id));
            // Logged out, both show a login guide whose bundle has isdetail true.
            assertTrue(takeGuide().getBundle().getBoolean("isdetail"));
            assertNull(nextPage());
        }
    }

    @Test
    public void h10PhoneIconGuidesNewLoginOrRoutesAsHeader() {
        // The account is cached, but isLoggedIn is still false from resetApp, so the phone icon
        // asks for a new login.
        cache.put("login", account(2, null));
        start(HomeActivity.class);
        tap(view(R.id.user_header_phone_iv));
        LoginGuideDialog guide = takeGuide();
        assertTrue(guide.getBundle().getBoolean("isNewLogin"));
        assertFalse(guide.isBindPhone());

        // The flag is raised with a phone-less cached account. The next tap asks to bind a phone;
        // once binding is optional, the icon opens the social page like the header does.
        AppState.isLoggedIn = true;
        tap(view(R.id.user_header_phone_iv));
        assertTrue(takeGuide().isBindPhone());
        app.configBean.UserCenterSetting.isMustBingPhone = false;
        tap(view(R.id.user_header_phone_iv));
        opened(MySocialActivity.class);
    }

    @Test
    public void h11EventsUpdateTheHeaderAndBadge() {
        logIn(USER);
        start(HomeActivity.class);
        assertEquals("小明", text(R.id.user_header_name_tv));

        // An empty interaction, with activityCount 0, still badges 我的活动 but not 我的评论.
        EventMessage.JiFenMessageEvent score = new EventMessage.JiFenMessageEvent();
        score.interaction = new AccountBaseInfo.InteractionEntity();
        EventBus.getDefault().postSticky(score);
        idle();
        assertTrue(badge("我的活动"));
        assertFalse(badge("我的评论"));

        // Clears the logs so the next check sees only what the update event causes.
        ShadowLog.clear();
        EventMessage.UpdateUserInfoEvent update = new EventMessage.UpdateUserInfoEvent();
        update.updated = true;
        EventBus.getDefault().postSticky(update);
        idle();
        // The update must log an analytics entry for user 7, and the event must be gone from the
        // sticky store once handled.
        assertTrue(logged("Analytics", "user 7"));
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.UpdateUserInfoEvent.class));

        // After logout, the header returns to the prompt and the badge is gone.
        AppState.isLoggedIn = false;
        EventBus.getDefault().postSticky(new EventMessage.LoginOutEvent());
        idle();
        assertEquals(app.getString(R.string.login_zhuan_jifen), text(R.id.user_header_name_tv));
        assertEquals("", text(R.id.user_header_jifen_tv));
        assertFalse(badge("我的活动"));
    }

    // --- rules ---

    @Test
    public void configRecordsAreFilteredAndSortedByOrder() {
        // Each record is "name,key,shown,order". Shown 0 hides the row, 1 and 2 both show it, and
        // rows are sorted by the last number.
        ConfigBean.HomeLeftNameBean records = app.configBean.UserCenterSetting.UserLeftSetting.home_left_name;
        records.home_left_search = "搜索,search,0,8";        // not shown
        records.home_left_setting = "设置,setting,1,0";      // first
        records.home_left_about = "关于我们,about,2,20";     // "2" is shown too; last
        // A null record removes its row (举报) without breaking the list.
        records.home_left_jubao = null;                     // optional record absent
        start(HomeActivity.class);
        // Fourteen rows: 设置 moves first with order 0, 关于我们 moves last with order 20, and 搜索 and 举报
        // are gone.
        assertEquals(Arrays.asList("设置", "站内信", "积分商城", "有赞商城", "我的活动", "我的积分", "我的评论", "我的收藏",
                "数字报", "报料", "扫一扫", "邀请有礼", "拉黑列表", "关于我们"), rowNames());
        // Taps route by name, so moved rows still open their own pages.
        tapRow(menu(), "设置");
        opened(SettingActivity.class);
        tapRow(menu(), "关于我们");
        opened(AboutActivity.class);
    }

    @Test
    public void loginGatedEntriesShowTheLoginGuideUntilLoggedIn() {
        start(HomeActivity.class);
        // Eleven views that, when logged out, show a login guide with no bundle and start nothing.
        int[] gated = {R.id.top_sub, R.id.top_course, R.id.top_book, R.id.top_apply, R.id.top_collect,
                R.id.store_collect_layout, R.id.store_order_layout, R.id.store_address_layout,
                R.id.my_comment_layout, R.id.my_ask_layout, R.id.feedback_layout};
        for (int id : gated) {
            tap(view(id));
            assertNull(takeGuide().getBundle());
            assertNull(nextPage());
        }
        // These two menu rows are gated the same way.
        for (String name : new String[] {"我的评论", "报料"}) {
            tapRow(menu(), name);
            takeGuide();
            assertNull(nextPage());
        }
        // The invite entry still opens when logged out, with an empty code.
        tap(view(R.id.invite_layout));
        assertEquals(base() + "/invite?code=&num=0",
                opened(HomeInviteCodeWebViewActivity.class).getStringExtra("url"));

        AppState.isLoggedIn = true;   // flag without a stored account
        // The flag alone is not enough; the apply shortcut still shows the guide.
        tap(view(R.id.top_apply));
        takeGuide();
        assertNull(nextPage());
    }

    @Test
    public void secondTapWithin500msDoesNothing() {
        start(HomeActivity.class);
        View settings = view(R.id.right_setting);
        tap(settings);
        opened(SettingActivity.class);
        // Without moving the looper clock, this repeat tap and a tap on a different view are both
        // ignored, so the guard covers all of these views.
        settings.performClick();
        view(R.id.user_header_phone_iv).performClick();
        idle();
        assertNull(nextPage());
        assertNull(showingGuide());
        // tap moves the clock 600 ms first, so this tap goes through. Exactly two settings clicks
        // end up logged.
        tap(settings);
        opened(SettingActivity.class);
        assertEquals(2, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(item -> item.msg.contains("click tab_function " + CLICK + "设置")).count());
    }

    @Test
    public void scoreEventsAddThenOverwriteAndAreSaved() {
        start(HomeActivity.class);
        // 5 points while logged out change nothing, and the event is still removed from the sticky
        // store.
        postScore(5, 0, 0);   // logged out: no account to add to
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.JiFenMessageEvent.class));
        postScore(0, 0, 0);   // and none saved
        assertNull(cache.getAsString("login"));
        assertEquals("", text(R.id.user_header_jifen_tv));

        logIn(USER);
        // 100 + 5 = 105, shown in the header and written back to the cached account.
        postScore(5, 0, 0);
        assertEquals("积分：105", text(R.id.user_header_jifen_tv));
        assertEquals(105, stored().getScores());

        // A scores value of 200 replaces the total instead of adding 5. inviteNum 3 is saved
        // alongside it.
        postScore(5, 200, 3);
        assertEquals("积分：200", text(R.id.user_header_jifen_tv));
        assertEquals(200, stored().getScores());
        assertEquals(3, stored().getInviteNum());
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.JiFenMessageEvent.class));
    }

    // --- helpers ---

    private static String account(int uType, String mobile) {
        // Builds the cached login JSON. A null mobile leaves the field out entirely, which these
        // tests treat as no bound phone.
        return "{\"uid\":7,\"userID\":\"7\",\"uType\":" + uType + ",\"nickName\":\"小明\","
                + "\"faceUrl\":\"" + FACE + "\"," + (mobile == null ? "" : "\"mobile\":\"" + mobile + "\",")
                + "\"scores\":100,\"inviteNum\":0,\"inviteCode\":\"ABC\",\"isSuccess\":true}";
    }

    private Account stored() {
        // Reads back the account exactly as the app saved it in the cache.
        return new Gson().fromJson(cache.getAsString("login"), Account.class);
    }

    private void postScore(int addScores, int scores, int inviteNum) {
        EventMessage.JiFenMessageEvent event = new EventMessage.JiFenMessageEvent();
        event.addScores = addScores;
        event.scores = scores;
        event.inviteNum = inviteNum;
        EventBus.getDefault().postSticky(event);
        // Idles so the event's effects are visible before the caller checks them.
        idle();
    }

    private String base() {
        return app.configBean.baseUrl;
    }

    private ListView menu() {
        return view(R.id.user_center_mlv);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private boolean grayAvatar() {
        // A color filter on the avatar means it is drawn gray.
        return this.<ImageView>view(R.id.user_header_url_iv).getColorFilter() != null;
    }

    private String avatarModel() {
        // String form of what Glide keeps under its view-target tag. Callers search it for the
        // model.
        return String.valueOf(view(R.id.user_header_url_iv).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        // Starts past the header rows, so only HomeTabItem rows are cast.
        for (int position = menu().getHeaderViewsCount(); position < menu().getAdapter().getCount(); position++) {
            names.add(((HomeTabItem) menu().getAdapter().getItem(position)).getName());
        }
        return names;
    }

    private int position(String name) {
        // Turns an index among row names back into an adapter position by adding the header count.
        return rowNames().indexOf(name) + menu().getHeaderViewsCount();
    }

    private View rowView(String name) {
        // Builds a fresh row view from the adapter, so rows not on screen can be checked too.
        return menu().getAdapter().getView(position(name), null, menu());
    }

    private boolean badge(String name) {
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        return findText(rowView(name), name).getCompoundDrawables()[2] != null;
    }

    /** Taps a menu row; the page it opens, and its analytics click when clickType is given. */
    private Intent row(String name, Class<?> page, String clickType) {
        tapRow(menu(), name);
        Intent intent = opened(page);
        if (clickType != null) {
            assertTrue(name, clicked(clickType, name));
        }
        return intent;
    }

    private Intent opened(Class<?> page) {
        Intent intent = nextPage();
        assertNotNull("no page opened, wanted " + page.getSimpleName(), intent);
        // Compares the full class name of the component that was started.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private boolean clicked(String type, String name) {
        return logged("Analytics", "click " + type + " " + CLICK + name);
    }

    private LoginGuideDialog showingGuide() {
        Dialog dialog = latestDialog();
        // Null when there is no dialog, when it is another kind of dialog, or when the guide was
        // already dismissed.
        return dialog instanceof LoginGuideDialog && dialog.isShowing() ? (LoginGuideDialog) dialog : null;
    }

    /** The login guide the last tap showed, closed so the next one can be told apart. */
    private LoginGuideDialog takeGuide() {
        LoginGuideDialog guide = showingGuide();
        assertNotNull("no login guide", guide);
        // showingGuide only sees a guide still showing, so dismissing this one keeps it from
        // passing for the next tap's guide.
        guide.dismiss();
        idle();
        return guide;
    }

    private static TextView findText(View root, String text) {
        // contentEquals works for styled text as well as plain strings.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * match, or null.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // Two lowercase hex digits per byte, 64 characters for the 32-byte SHA-256 MAC.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
