/*
 * Exercises the user center screen under Robolectric's native graphics mode, so drawn views give
 * real pixels to read. Tests u1 to u8 follow what a user does there; the rest pin the rules behind
 * them: tab records, top-tab pages, routing, nickname cutting. Helpers find cells by the
 * HomeTabItem names in the adapters, tap them, and read the opened page from nextPage() and its
 * "url" extra. Header changes are driven by sticky EventBus events, each posted and then idled, as
 * the rest of the app posts them.
 */
package com.galvovex.fendou;

import android.Manifest;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvovex.fendou.activites.ui.MyActivitesContainerActivity;
import com.galvovex.fendou.audio.download.DownloadActivity;
import com.galvovex.fendou.auth.AppState;
import com.galvovex.fendou.auth.sign.SignUtils;
import com.galvovex.fendou.baoliao.ui.BaoLiaoActivity;
import com.galvovex.fendou.bean.ConfigBean;
import com.galvovex.fendou.bean.ConfigBean.UserCenterSettingBean.HorizontalTabItemBean;
import com.galvovex.fendou.common.EventMessage;
import com.galvovex.fendou.creation.views.CreationUserActivity;
import com.galvovex.fendou.dialog.LoginGuideDialog;
import com.galvovex.fendou.home.ui.*;
import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;
import com.galvovex.fendou.jifenMall.CreditActivity;
import com.galvovex.fendou.memberCenter.beans.Account;
import com.galvovex.fendou.memberCenter.ui.*;
import com.galvovex.fendou.political.ui.MyPoliticalListActivity;
import com.galvovex.fendou.push.PushHistoryListActivity;
import com.galvovex.fendou.search.ui.SearchNewsActivity;
import com.galvovex.fendou.socialHub.MySocialActivity;
import com.galvovex.fendou.systemMsg.SystemMsgActivity;
import com.galvovex.fendou.topicPlus.ui.MyTopicPlusHomeActivity;
import com.galvovex.fendou.userCenter.UserCenterActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user center (UserCenterActivity with UserCenterFragment): the tasks a user does
 * there, then the rules they rest on (tab records, pages, routing, nickname).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterTest extends AppTestBase {
    /**
     * Top-tab titles in default config order, twelve in all; with the creation tab off only the
     * first eleven remain.
     */
    private static final List<String> TOP = asList("消息", "收藏", "评论", "投稿", "推送", "活动", "话题",
            "问答", "问政", "下载", "圈子", "创作中心");

    /** A QQ account of uid 7 with a phone. */
    private static final String ME = account("小明", "13800000000", "");

    // ---- jobs

    /** top tabs (with the creation tab), left tabs plus protocol and privacy, horizontal tabs. */
    @Test
    public void u1TabsComeFromConfig() {
        start(UserCenterActivity.class);
        assertEquals(TOP, topTabs());
        // Left rows in config order; 用户协议 and 隐私政策 close the list.
        assertEquals(asList("站内信", "积分商城", "有赞商城", "我的活动", "我的积分", "我的评论", "我的收藏", "搜索",
                "数字报", "报料", "设置", "扫一扫", "关于我们", "邀请有礼", "举报", "拉黑列表", "用户协议", "隐私政策"), rows());
        // strip() is a LinkedHashMap, so its keys keep the strip's left-to-right order.
        assertEquals(asList("积分", "兑换券", "课程"), new ArrayList<>(strip().keySet()));
    }

    /** the logged-in header in the older layout, verified and shadowed, dark and gray. */
    @Test
    public void u2HeaderShowsTheUserInOlderDarkGrayMode() {
        // Older layout, dark mode and gray theme are switched on together before the screen
        // starts.
        app.configBean.olderVersion = true;
        app.configBean.isDarkMode = true;
        app.configBean.theme.themeGray = 1;
        AppState.getSettings().isVerified = true;
        AppState.getSettings().showShadow = true;
        logIn(ME);
        start(UserCenterActivity.class);
        TextView name = view(R.id.top_tab_name);
        assertTrue(name.isShown());
        assertEquals(View.GONE, view(R.id.user_header_new_login_lay).getVisibility());
        assertEquals("小明", name.getText().toString());
        // The older layout draws the name at 22sp, converted with the screen's display metrics.
        assertEquals(sp(22), name.getTextSize(), 0.01f);
        // Index 2 of getCompoundDrawables() is the right-hand drawable beside the name.
        assertNotNull(name.getCompoundDrawables()[2]);
        for (int id : new int[]{R.id.name_right_tag, R.id.header_shadow_img, R.id.header_shadow_tv,
                R.id.auditing_head_icon, R.id.top_tab_user_details, R.id.top_tab_right_remuneration_tv}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        TextView score = view(R.id.top_tab_right_credit_tv);
        // ME holds 100 points, shown as "100积分 >" in black on a theme-coloured background.
        assertEquals("100积分 >", score.getText().toString());
        assertEquals(Color.BLACK, score.getCurrentTextColor());
        assertEquals(themeColor(), ((GradientDrawable) score.getBackground()).getColor().getDefaultColor());
        // With themeGray set, the avatar carries a ColorMatrixColorFilter.
        assertTrue(((ImageView) view(R.id.top_tab_head)).getColorFilter() instanceof ColorMatrixColorFilter);
        View top = view(R.id.top_bg_view);
        // Samples the centre pixel of the drawn top background, which must be the theme colour.
        assertEquals(themeColor(), pixel(top, top.getWidth() / 2, top.getHeight() / 2));
        View card = view(R.id.shadow_layout);
        // 12dp in from the card's left edge, at half its height, the card is drawn in
        // card_bg_color_dark.
        assertEquals(app.getColor(R.color.card_bg_color_dark), pixel(card, dp(12), card.getHeight() / 2));
    }

    /** grid cells on both pages route by their title; login-gated ones show the login guide. */
    @Test
    public void u3GridCellsRouteAndGateTheLogin() throws Exception {
        start(UserCenterActivity.class);
        tapCell("消息");
        // Logged out, 消息 shows the login guide with isRedirectLogin and opens nothing, while 推送
        // opens its page without login.
        assertTrue(guide(false).getBoolean("isRedirectLogin"));
        assertNull(nextPage());
        tapCell("推送");
        opened(PushHistoryListActivity.class);

        logIn(ME);
        // Alternating title and expected page class; visit taps each title and checks the page it
        // opens, in order.
        Map<String, Intent> pages = visit(this::tapCell, "消息", SystemMsgActivity.class,
                "收藏", MyMemberCenterActivity.class, "评论", MyMemberCenterActivity.class, "投稿", BaoLiaoActivity.class,
                "活动", MyActivitesContainerActivity.class, "话题", MyTopicPlusHomeActivity.class,
                "问答", HomeServiceWebViewActivity.class, "问政", MyPoliticalListActivity.class,
                "下载", DownloadActivity.class, "圈子", MySocialActivity.class, "创作中心", CreationUserActivity.class);
        // 收藏 and 评论 both open MyMemberCenterActivity and are told apart by mctype, 4 and 1.
        assertEquals(4, pages.get("收藏").getIntExtra("mctype", 0));
        assertEquals(1, pages.get("评论").getIntExtra("mctype", 0));
        // The 问答 URL carries sid, sc and uid 7, then a sign made with the sign key over the site
        // id followed directly by the uid.
        assertEquals("https://h5.service.example/my_ask?sid=YOUR_SITE_ID&sc=YOUR_SITE_ID&uid=7&sign="
                + SignUtils.sign("YOUR_SIGN_KEY", "YOUR_SITE_ID7"), url(pages.get("问答")));
        assertTrue(pages.get("创作中心").getBooleanExtra("openTopSwitch", false));
        assertTrue(logged("Analytics", "click my_interaction my_interaction_click 创作中心"));
    }

    /** the strip's coupon (signed URL), credit (the score tap) and course (XiaoE home page). */
    @Test
    public void u4StripOpensCouponScoreAndCourse() throws Exception {
        start(UserCenterActivity.class);
        tapStrip("课程");
        // Logged out, 课程 shows a login guide without a bundle and opens nothing.
        assertNull(guide(false));
        assertNull(nextPage());

        logIn(ME);
        tapStrip("兑换券");
        assertEquals("https://h5.service.example/wenjuan/myCoupon?sid=YOUR_SITE_ID&uid=7&sign="
                        + SignUtils.sign("YOUR_SIGN_KEY", "YOUR_SITE_ID7"),
                url(opened(HomeServiceWebViewActivity.class)));
        tapStrip("积分");
        // 积分 opens myScore under the base URL with uid, then sid: the page the header's score tap
        // opens in u6.
        assertEquals(base() + "/myScore?uid=7&sid=YOUR_SITE_ID",
                url(opened(HomeInviteCodeWebViewActivity.class)));
        tapStrip("课程");
        assertEquals(app.configresponse.getXiaoe().getApp_home_url(),
                url(opened(XiaoETongWebViewActivity.class)));
        assertTrue(logged("Analytics", "click my_interaction my_interaction_click 课程"));
    }

    /** every left row opens its page; the points mall takes a custom link over the duiba mall. */
    @Test
    public void u5LeftRowsOpenTheirPages() {
        // Consent and the camera permission are set before the screen starts; 扫一扫 then opens
        // ScanActivity directly.
        app.isAgreePrivacy = true;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        logIn(ME);
        start(UserCenterActivity.class);
        ListView list = view(R.id.user_center_mlv);
        Map<String, Intent> pages = visit(row -> tapRow(list, row), "我的积分", HomeInviteCodeWebViewActivity.class,
                "举报", ReportActivity.class, "积分商城", CreditActivity.class, "有赞商城", YouZanBasicActivity.class,
                "我的活动", MyInteractionActivity.class, "我的评论", MyMemberCenterActivity.class,
                "站内信", SystemMsgActivity.class, "我的收藏", MyMemberCenterActivity.class,
                "搜索", SearchNewsActivity.class, "数字报", HomeServiceWebViewActivity.class, "报料", BaoLiaoActivity.class,
                "设置", SettingActivity.class, "关于我们", AboutActivity.class, "扫一扫", ScanActivity.class,
                "邀请有礼", HomeInviteCodeWebViewActivity.class, "拉黑列表", HomeServiceWebViewActivity.class,
                "用户协议", HomeServiceWebViewActivity.class, "隐私政策", HomeServiceWebViewActivity.class);
        String base = base();
        assertEquals(base + "/myScore?uid=7&sid=YOUR_SITE_ID", url(pages.get("我的积分")));
        // Without custom_jifen_link_url, 积分商城 opens CreditActivity on duibaMallUrl.
        assertEquals(app.configresponse.duibaMallUrl, url(pages.get("积分商城")));
        assertEquals(1, pages.get("我的评论").getIntExtra("mctype", 0));
        assertEquals(4, pages.get("我的收藏").getIntExtra("mctype", 0));
        // The invite URL carries ME's inviteCode AB12 and inviteNum 3.
        assertEquals(base + "/invite?code=AB12&num=3", url(pages.get("邀请有礼")));
        assertEquals(base + "/protocol.html", url(pages.get("用户协议")));
        assertEquals(base + "/privacy.html", url(pages.get("隐私政策")));
        assertTrue(logged("Analytics", "click left_function home_left_select_click 我的积分"));

        // Once custom_jifen_link_url is set, the same row opens HomeServiceWebViewActivity on that
        // link and also stores it in preparLoadMaileJifenUrl.
        app.configBean.UserCenterSetting.custom_jifen_link_url = base + "/mall";
        tapRow(list, "积分商城");
        assertEquals(base + "/mall", url(opened(HomeServiceWebViewActivity.class)));
        assertEquals(base + "/mall", app.preparLoadMaileJifenUrl);
    }

    /** header taps guide a logged-out user, ask a phone-less third-party user to bind, else open. */
    @Test
    public void u6HeaderTapsGuideOrOpenTheUsersPages() {
        start(UserCenterActivity.class);
        assertTrue(view(R.id.user_header_login_tv).isShown());
        tap(view(R.id.user_header_login_tv));
        // The login text shows a guide without a bundle; the score tap shows one whose bundle sets
        // isdetail.
        assertNull(guide(false));
        tap(view(R.id.top_tab_right_credit_tv));
        assertTrue(guide(false).getBoolean("isdetail"));

        // An empty mobile makes this a third-party account without a phone.
        String json = account("小明", "", "");
        logIn(json);
        sticky(new EventMessage.UserLoginEvent(parse(json)));
        tap(view(R.id.top_tab_name));
        // The name tap asks the phone-less user to bind; once isMustBingPhone is off, the head tap
        // opens MySocialActivity instead.
        assertTrue(guide(true).getBoolean("isBingPhone"));
        app.configBean.UserCenterSetting.isMustBingPhone = false;
        tap(view(R.id.top_tab_head));
        opened(MySocialActivity.class);
        tap(view(R.id.top_tab_right_credit_tv));
        Intent score = opened(HomeInviteCodeWebViewActivity.class);
        assertEquals(base() + "/myScore?uid=7&sid=YOUR_SITE_ID", url(score));
        assertTrue(score.getBooleanExtra("isMall", false));
        tap(view(R.id.top_tab_right_remuneration_tv));
        // No score event has given a reward URL yet, so the remuneration tap opens nothing until
        // the scoreEvent below supplies /reward.
        assertNull(nextPage());
        sticky(scoreEvent(0, base() + "/reward"));
        tap(view(R.id.top_tab_right_remuneration_tv));
        assertEquals(base() + "/reward", opened(RemunerationActivity.class).getStringExtra("web_url"));
    }

    /** picture, score, login, user-info, logout and older-version events as the app posts them. */
    @Test
    public void u8EventsRedrawTheHeader() {
        logIn(account("小明", "13800000000", base() + "/a.png"));
        start(UserCenterActivity.class);
        ImageView head = view(R.id.top_tab_head);
        EventMessage.UpdateUserPicEvent picture = new EventMessage.UpdateUserPicEvent();
        // A 4x4 bitmap posted in UpdateUserPicEvent becomes the head's drawable, the same
        // instance.
        picture.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        sticky(picture);
        assertSame(picture.bitmap, ((BitmapDrawable) head.getDrawable()).getBitmap());

        // The cache now holds 小红 and a new face URL. The score event adds 5 to the stored 100, and
        // the header is redrawn from the cached account.
        cache.put("login", account("小红", "13800000000", base() + "/b.png"));
        sticky(scoreEvent(5, base() + "/reward"));
        assertEquals("105积分 >", text(R.id.top_tab_right_credit_tv));
        // canApplyRewardCount 3 with the unit 元 shows as "3元 >".
        assertEquals("3元 >", text(R.id.top_tab_right_remuneration_tv));
        assertEquals("小红", text(R.id.top_tab_name));
        Drawable avatar = head.getDrawable();
        // Once the header is redrawn from the cached account, the avatar no longer shows the
        // posted bitmap.
        assertFalse(avatar instanceof BitmapDrawable && ((BitmapDrawable) avatar).getBitmap() == picture.bitmap);
        assertEquals(105, app.getAccountInfo().getScores());
        // The screen removes the sticky score event after handling it, here and after logout.
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.JiFenMessageEvent.class));

        sticky(new EventMessage.UserLoginEvent(parse(account("阿强", "1", ""))));
        assertEquals("阿强", text(R.id.top_tab_name));

        // Clearing the log first means the "user 7" line can only come from this
        // UpdateUserInfoEvent.
        ShadowLog.reset();
        EventMessage.UpdateUserInfoEvent info = new EventMessage.UpdateUserInfoEvent();
        info.updated = true;
        sticky(info);
        assertTrue(logged("Analytics", "user 7"));
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.UpdateUserInfoEvent.class));

        AppState.isLoggedIn = false;
        cache.remove("login");
        sticky(new EventMessage.LoginOutEvent());
        assertTrue(view(R.id.user_header_login_tv).isShown());
        assertEquals(View.GONE, view(R.id.user_header_login_lay).getVisibility());
        assertEquals("我的积分 >", text(R.id.top_tab_right_credit_tv));
        sticky(scoreEvent(5, base() + "/reward"));   // no account to add to
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.JiFenMessageEvent.class));
        sticky(scoreEvent(0, base() + "/reward"));   // and none saved
        assertNull(cache.getAsString("login"));
        assertEquals("我的积分 >", text(R.id.top_tab_right_credit_tv));

        // The older version adds one header view to the row list and sets the name to 22sp.
        app.configBean.olderVersion = true;
        EventBus.getDefault().post(new EventMessage.OlderVersionEvent(true));
        idle();
        assertEquals(1, ((ListView) view(R.id.user_center_mlv)).getHeaderViewsCount());
        assertEquals(sp(22), ((TextView) view(R.id.top_tab_name)).getTextSize(), 0.01f);
    }

    // ---- rules the jobs rest on

    /** Hidden records are left out, order sorts, protocol and privacy stay last, negative order drops. */
    @Test
    public void tabRecordsFollowShowFlagAndOrder() {
        // Records read "name,key,flag,order": flag 0 hides the tab, 1 shows it, and the order
        // sorts ascending. Strip items carry their order as a number, and a negative one drops the
        // item.
        ConfigBean.UserCenterSettingBean center = app.configBean.UserCenterSetting;
        center.home_user_top_tab.msg = "消息,msg,0,1";
        center.home_user_top_tab.collect = "收藏,collect,1,20";
        center.UserLeftSetting.home_left_name.home_left_search = "搜索,search,0,8";
        center.UserLeftSetting.home_left_name.home_left_about = "关于我们,about,1,0";
        center.horizontal_tab.duihuanquan.order = -1;
        center.horizontal_tab.jifen.order = 9;
        start(UserCenterActivity.class);
        // 消息 (flag 0) is gone, and 收藏 with order 20 moves to the end of the grid.
        assertEquals(asList("评论", "投稿", "推送", "活动", "话题", "问答", "问政", "下载", "圈子", "创作中心", "收藏"),
                topTabs());
        List<String> rows = rows();
        // 关于我们 with order 0 comes first among the rows, and 搜索 (flag 0) is hidden.
        assertEquals("关于我们", rows.get(0));
        assertFalse(rows.contains("搜索"));
        // 用户协议 and 隐私政策 stay the last two rows whatever the other orders are.
        assertEquals(asList("用户协议", "隐私政策"), rows.subList(rows.size() - 2, rows.size()));
        // 兑换券 with order -1 drops out, and 积分 with order 9 sorts after 课程.
        assertEquals(asList("课程", "积分"), new ArrayList<>(strip().keySet()));
    }

    /** The creation tab needs contribution or subscription; the server's module name replaces 圈子. */
    @Test
    public void serverConfigAndSocialModuleShapeTheTopTabs() throws Exception {
        // With userContribute 0 and subscription left as configured, the creation tab is missing:
        // only the first eleven titles of TOP remain.
        app.configresponse.userContribute = 0;
        ActivityController<UserCenterActivity> first = firstSession();
        assertEquals(TOP.subList(0, 11), topTabs());
        // The first session is ended by hand before start() opens the second one.
        awaitServer();
        first.pause().stop().destroy();

        // userSubscribeEnable 1 brings 创作中心 back at index 11, even with userContribute still 0.
        app.configresponse.userSubscribeEnable = 1;
        logIn(ME);
        start(UserCenterActivity.class);
        List<String> tabs = topTabs();
        assertEquals("社区", tabs.get(10));
        assertEquals("创作中心", tabs.get(11));
        assertFalse(tabs.contains("圈子"));
        // The renamed cell still opens MySocialActivity.
        tapCell("社区");
        opened(MySocialActivity.class);
    }

    /** Ten tabs fit one page without dots; more give two pages with dots; a rebuild keeps two. */
    @Test
    public void topTabPagesAndIndicatorDots() {
        // With the creation tab off and 圈子 hidden (flag 0), ten of the twelve tabs remain: one
        // page, and the dots are hidden.
        app.configresponse.userContribute = 0;
        ConfigBean.HomeUserTopTabBean top = app.configBean.UserCenterSetting.home_user_top_tab;
        String social = top.social;
        top.social = "圈子,social,0,11";
        ActivityController<UserCenterActivity> first = firstSession();
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.indicator_layout).getVisibility());
        first.pause().stop().destroy();

        // Restored, all twelve tabs need two pages, and the dots show.
        app.configresponse.userContribute = 1;
        top.social = social;
        start(UserCenterActivity.class);
        ViewPager pager = pager();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.indicator_layout).getVisibility());
        // The current page's dot takes the theme colour; the other one is #30000000.
        assertEquals(themeColor(), dotColour(R.id.indicator1));
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(themeColor(), dotColour(R.id.indicator2));
        assertEquals(Color.parseColor("#30000000"), dotColour(R.id.indicator1));

        // OlderVersionEvent(false) rebuilds the pager; the two pages, the dots and all twelve tabs
        // survive the rebuild.
        EventBus.getDefault().post(new EventMessage.OlderVersionEvent(false));
        idle();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.indicator_layout).getVisibility());
        assertEquals(12, topTabs().size());
    }

    /** Grid cells route by their configured title; strip items by icon, whatever their name says. */
    @Test
    public void gridRoutesByTitleAndStripByIcon() {
        ConfigBean.UserCenterSettingBean center = app.configBean.UserCenterSetting;
        // The msg record gets the title 通知 and the key collect; its cell still opens
        // SystemMsgActivity and passes 通知 as the title.
        center.home_user_top_tab.msg = "通知,collect,1,1";
        // 积分 with the xiaoetong icon and a page URL opens that URL in HomeServiceWebViewActivity,
        // not the score page.
        center.horizontal_tab.jifen = stripItem("积分", "icon_tab_xiaoetong", base() + "/page", 1);
        // 兑换券 with icon_tab_other and the function duiba opens CreditActivity.
        center.horizontal_tab.duihuanquan = stripItem("兑换券", "icon_tab_other", "duiba", 2);
        // 课程 with icon_tab_other and a plain function opens that function as the URL.
        center.horizontal_tab.custom1 = stripItem("课程", "icon_tab_other", "course", 3);
        logIn(ME);
        start(UserCenterActivity.class);
        tapCell("通知");
        assertEquals("通知", opened(SystemMsgActivity.class).getStringExtra("title"));
        tapStrip("积分");
        assertEquals(base() + "/page", url(opened(HomeServiceWebViewActivity.class)));
        tapStrip("兑换券");
        opened(CreditActivity.class);
        tapStrip("课程");
        assertEquals("course", url(opened(HomeServiceWebViewActivity.class)));
    }

    /** A nickname longer than six characters shows its first six and "..."; six show in full. */
    @Test
    public void nicknameIsCutAfterSixCharacters() {
        logIn(account("一二三四五六七", "13800000000", ""));
        start(UserCenterActivity.class);
        // Seven characters show as the first six plus "..."; exactly six show unchanged.
        assertEquals("一二三四五六...", text(R.id.top_tab_name));
        sticky(new EventMessage.UserLoginEvent(parse(account("一二三四五六", "1", ""))));
        assertEquals("一二三四五六", text(R.id.top_tab_name));
    }

    // ---- helpers

    /** The stored "login" JSON of a QQ account (uType 2) of uid 7 with 100 points; "" mobile: no phone. */
    private static String account(String nickName, String mobile, String faceUrl) {
        // Gson writes the map as a JSON object whatever order Map.of iterates in; uid and userID
        // are both 7.
        return new Gson().toJson(Map.of("uid", 7, "userID", "7", "uType", 2, "scores", 100, "inviteNum", 3,
                "inviteCode", "AB12", "isSuccess", true, "nickName", nickName, "mobile", mobile, "faceUrl", faceUrl));
    }

    private static Account parse(String json) {
        return new Gson().fromJson(json, Account.class);
    }

    /**
     * Score event adding addScores points, with a reward of 3 in the unit 元 at rewardUrl; u6 and
     * u8 rely on both the count and the URL.
     */
    private static EventMessage.JiFenMessageEvent scoreEvent(int addScores, String rewardUrl) {
        EventMessage.JiFenMessageEvent event = new EventMessage.JiFenMessageEvent();
        event.addScores = addScores;
        event.userReward = new EventMessage.UserReward();
        event.userReward.rewardUnit = "元";
        event.userReward.canApplyRewardCount = 3;
        event.userReward.userRewardUrl = rewardUrl;
        return event;
    }

    private static HorizontalTabItemBean stripItem(String name, String icon, String function, int order) {
        // Builds the item from lenient JSON with single-quoted strings and unquoted keys, which
        // Gson's fromJson accepts.
        return new Gson().fromJson("{name:'" + name + "',icon:'" + icon + "',function:'" + function + "',order:"
                + order + "}", HorizontalTabItemBean.class);
    }

    private String base() {
        return app.configBean.baseUrl;
    }

    private int themeColor() {
        return Color.parseColor(app.configBean.theme.themeColor);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int dp(float value) {
        // Truncates to whole pixels: 12dp at density 2.0 gives 24.
        return (int) (value * app.getResources().getDisplayMetrics().density);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, app.getResources().getDisplayMetrics());
    }

    private static int pixel(View view, int x, int y) {
        // Draws the view into a new ARGB bitmap of its own size and reads one pixel; real colours
        // come from the class's native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private int dotColour(int id) {
        // Each dot is a GradientDrawable, and its solid colour is compared.
        return ((GradientDrawable) view(id).getBackground()).getColor().getDefaultColor();
    }

    /** The login guide shown last (then closed), with its Bundle. */
    private Bundle guide(boolean bindPhone) {
        LoginGuideDialog dialog = (LoginGuideDialog) latestDialog();
        assertTrue("no login guide showing", dialog != null && dialog.isShowing());
        assertEquals(bindPhone, dialog.isBindPhone());
        // Dismissed here, so the next guide() call only sees a dialog shown after this one.
        dialog.dismiss();
        return dialog.getBundle();
    }

    private Intent opened(Class<?> page) {
        // Takes the next started Intent and checks its component class; fails when nothing was
        // opened.
        Intent intent = nextPage();
        assertNotNull("nothing opened, expected " + page.getSimpleName(), intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps each named item in turn and checks the page it opens: name, page class, name, ... */
    private Map<String, Intent> visit(java.util.function.Consumer<String> tap, Object... routes) {
        Map<String, Intent> pages = new HashMap<>();
        // routes alternates a name and a page class, so the loop steps by two.
        for (int i = 0; i < routes.length; i += 2) {
            tap.accept((String) routes[i]);
            // Keyed by name, so a repeated name keeps only its last page.
            pages.put((String) routes[i], opened((Class<?>) routes[i + 1]));
        }
        return pages;
    }

    private static String url(Intent page) {
        return page.getStringExtra("url");
    }

    private ViewPager pager() {
        return view(R.id.view_pager);
    }

    /** The names of the tabs an adapter shows. */
    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not HomeTabItem are skipped, so only named tabs count.
            if (adapter.getItem(i) instanceof HomeTabItem) {
                names.add(((HomeTabItem) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    private List<String> rows() {
        return names(((ListView) view(R.id.user_center_mlv)).getAdapter());
    }

    /** A session of the screen whose end the test chooses (start() ends its own after the test). */
    private ActivityController<UserCenterActivity> firstSession() {
        ActivityController<UserCenterActivity> session = Robolectric.buildActivity(UserCenterActivity.class).setup();
        // Points activity at this session's screen so later lookups use it.
        activity = session.get();
        idle();
        return session;
    }

    /** Posts a sticky event as the rest of the app does, and lets the screen handle it. */
    private static void sticky(Object event) {
        EventBus.getDefault().postSticky(event);
        idle();
    }

    /** The grid pages as the pager lays them out, left to right. */
    private List<GridView> grids() {
        ViewPager pager = pager();
        List<GridView> grids = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            grids.add((GridView) pager.getChildAt(i));
        }
        // Pager children need not be in page order, so they are sorted by their left edge.
        grids.sort(Comparator.comparingInt(View::getLeft));
        return grids;
    }

    private List<String> topTabs() {
        List<String> names = new ArrayList<>();
        for (GridView grid : grids()) {
            names.addAll(names(grid.getAdapter()));
        }
        return names;
    }

    /** Swipes to the page holding the cell and taps it. */
    private void tapCell(String name) {
        List<GridView> grids = grids();
        for (int page = 0; page < grids.size(); page++) {
            GridView grid = grids.get(page);
            int i = names(grid.getAdapter()).indexOf(name);
            if (i >= 0) {
                // After switching pages, 600 ms of main looper time let the page settle before the
                // click, which passes i as both position and id.
                pager().setCurrentItem(page, false);
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
                grid.performItemClick(grid.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** The strip's cells by name, once the strip has laid out. */
    private Map<String, View> strip() {
        // 100 ms of main looper time let the RecyclerView lay out its cells; only laid-out
        // children are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView strip = view(R.id.horizontalScollView);
        Map<String, View> cells = new LinkedHashMap<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View cell = strip.getChildAt(i);
            // A cell's second child is its title TextView, which gives the map key.
            cells.put(((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString(), cell);
        }
        return cells;
    }

    private void tapStrip(String name) {
        View cell = strip().get(name);
        assertNotNull("no strip item " + name, cell);
        tap(cell);
    }
}
