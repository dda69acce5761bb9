/*
 * Builds the user-centre screen: a ListView whose header holds the account summary, shortcut
 * buttons and third-party login icons, and whose rows come from comma-separated configuration
 * entries. initViews runs initTabItems to parse and sort the rows, adds the header, wires every
 * click handler, registers with EventBus and ends with refreshScores. Sticky EventBus events for
 * scores, login, logout and user info update the header through refreshHeader. Third-party login
 * goes from onClick through authorizePlatform to the ShareSDK callbacks and handleAuthorizedUser,
 * then to HomePresenter.thirdLogin, whose result comes back in loginComplete; the isAuthorize*
 * flags and the progress dialog are the state shared along that path.
 */
package com.galvovex.fendou.home.ui

import android.Manifest
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvovex.common.util.Logger
import com.galvovex.common.util.ThemeUtils
import com.galvovex.fendou.R
import com.galvovex.fendou.ReaderApplication
import com.galvovex.fendou.api.ApiConfig
import com.galvovex.fendou.baoliao.ui.BaoLiaoActivity
import com.galvovex.fendou.base.BaseActivity
import com.galvovex.fendou.base.BaseFragment
import com.galvovex.fendou.bean.Column
import com.galvovex.fendou.common.AnalyticsHelper
import com.galvovex.fendou.common.BlockUtils
import com.galvovex.fendou.common.EventMessage
import com.galvovex.fendou.common.InviteUtils
import com.galvovex.fendou.common.MapUtils
import com.galvovex.fendou.common.reminder.ReminderManager
import com.galvovex.fendou.auth.AppState
import com.galvovex.fendou.auth.AuthGuard
import com.galvovex.fendou.auth.sign.SignUtils
import com.galvovex.fendou.dialog.LoginGuideDialog
import com.galvovex.fendou.digital.paper.helper.DigitalPagerOpener
import com.galvovex.fendou.digital.util.ClickGuard
import com.galvovex.fendou.home.ui.adapter.UserTabAdapter
import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity
import com.galvovex.fendou.login.presenter.HomePresenter
import com.galvovex.fendou.login.presenter.ThirdLoginManager
import com.galvovex.fendou.login.view.LoginView
import com.galvovex.fendou.memberCenter.beans.Account
import com.galvovex.fendou.memberCenter.beans.AccountBaseInfo
import com.galvovex.fendou.memberCenter.ui.AboutActivity
import com.galvovex.fendou.memberCenter.ui.MyMemberCenterActivity
import com.galvovex.fendou.memberCenter.ui.SettingActivity
import com.galvovex.fendou.search.ui.SearchNewsActivity
import com.galvovex.fendou.socialHub.SocialHubHelper
import com.galvovex.fendou.subscribe.ui.MySubActivityK
import com.galvovex.fendou.topicPlus.ui.MyTopicPlusHomeActivity
import com.galvovex.fendou.userCenter.UserCenterActivity
import com.galvovex.fendou.util.AppUtils
import com.galvovex.fendou.util.CityUtils
import com.galvovex.fendou.util.DensityUtils
import com.galvovex.fendou.util.StringUtils
import com.galvovex.fendou.view.CircleImageView
import com.galvovex.fendou.widget.TypefaceTextView
import com.galvovex.fendou.widget.TypefaceTextViewBold
import com.galvovex.fendou.widget.TypefaceTextViewInCircle
import com.galvovex.fendou.widget.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections

/**
 * Serves as the click listener for the five login icons, as the LoginView the presenter reports
 * to, and as the ShareSDK PlatformActionListener that receives the authorization callbacks started
 * in authorizePlatform.
 */
class HomeUserCenterFragment : BaseFragment(), View.OnClickListener, LoginView,
    PlatformActionListener {
    /**
     * Inflated in initViews and added as the ListView's first, non-selectable row, which takes
     * position 0 and shifts every item click position by one.
     */
    private var headerView: View? = null
    private val TAG = "HomeUserCenterFragmentK"

    /**
     * Progress dialog shown by showAuthorizingDialog while a third-party authorization runs; each
     * show replaces this reference, so determinateDialogCancel can only dismiss the most recent
     * dialog.
     */
    private var determinateDialog: MaterialDialog? = null

    /**
     * Created in initTabItems; until then it is null and the safe call in handleAuthorizedUser
     * does nothing, so initViews must have run before a third-party login can reach the server.
     */
    private var presenter: HomePresenter? = null
    /**
     * Key passed to SignUtils.sign when the my-activity URL is built in initViews.
     */
    private val signKey = "YOUR_SIGN_KEY"

    /**
     * Message codes posted inside EventMessage objects for the authorization stages: logging in,
     * cancelled, failed and completed, used by onComplete, onCancel and onError.
     */
    private val msgLogining = 2
    private val msgAuthCancel = 3
    private val msgAuthError = 4
    private val msgAuthComplete = 5
    /**
     * Per-platform in-progress flags set by authorizePlatform and checked in onClick, so a second
     * tap on the same icon only shows the waiting toast. onCancel, onError, loginout and a failed
     * loginComplete clear all four together.
     */
    private var isAuthorizeQQ = false
    private var isAuthorizeSina = false
    private var isAuthorizeWechat = false
    private var isAuthorizeFacebook = false
    /**
     * Set by authorizePlatform and cleared by cancel, error, logout and onDestroy; onComplete
     * ignores every callback while it is false.
     */
    private var isAuthorizing = false
    /**
     * Last platform label derived in onComplete. Because it is a field, a platform whose text
     * matches none of the labels reuses the value from the previous authorization.
     */
    private var platformName = ""
    /**
     * Read from the arguments in readArguments; when true, initViews hides the top_view bar.
     */
    private var fromLeftInto = false

    /**
     * Every parsed row, hidden ones included, in comparator order once initTabItems has sorted it.
     */
    private val listItems = ArrayList<HomeTabItem>()
    /**
     * Only the rows whose isShow is true, in sorted order; the adapter displays this list and item
     * clicks index into it.
     */
    private val listUserOrderedItems = ArrayList<HomeTabItem>()
    private var listTabAdapter: UserTabAdapter? = null
    /**
     * Last interaction object carried by a score event; passed to MyInteractionActivity and
     * cleared by a logged-out refreshHeader.
     */
    private var interactionEntity: AccountBaseInfo.InteractionEntity? = null

    /**
     * open second level page
     * @param intent
     * @param bundle
     */
    fun openSettings(intent: Intent, bundle: Bundle) {
        if (ClickGuard.isBlocked()) return
        // The caller's intent and bundle are reused: the target class is set on the intent and the
        // bundle's entries are copied in as extras. Analytics is recorded only when the host is a
        // HomeActivity or UserCenterActivity; any other host only gets the navigation.
        intent.setClass(mContext, SettingActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        val act = activity
        if (act is HomeActivity) {
            act.AnalysisColumnClickCount(
                "tab_function", "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting
            )
        } else if (act is UserCenterActivity) {
            act.AnalysisColumnClickCount(
                "tab_function", "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting
            )
        }
    }

    fun initTabItems() {
        // The presenter is created here, so the login callbacks and handleAuthorizedUser depend on
        // this method having run first.
        presenter = HomePresenter(mActivity, this)
        presenter?.initialize()

        val comparator = HomeTabComparator()
        val items = ArrayList<String>()
        // Each row is one comma-separated string from the UserLeftSetting names. Fourteen are
        // always added; the jubao and block entries are added only when they are non-null in the
        // configuration.
        val UserLeftSetting = ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting

        items.add(UserLeftSetting.home_left_name.home_left_zhanneixin)
        items.add(UserLeftSetting.home_left_name.home_left_jifenshangcheng)
        items.add(UserLeftSetting.home_left_name.home_left_youzanshangcheng)
        items.add(UserLeftSetting.home_left_name.home_left_active)
        items.add(UserLeftSetting.home_left_name.home_left_zhuanjifen)

        items.add(UserLeftSetting.home_left_name.home_left_comment)
        items.add(UserLeftSetting.home_left_name.home_left_collect)
        items.add(UserLeftSetting.home_left_name.home_left_search)
        items.add(UserLeftSetting.home_left_name.home_left_paper)
        items.add(UserLeftSetting.home_left_name.home_left_baoliao)

        items.add(UserLeftSetting.home_left_name.home_left_setting)
        items.add(UserLeftSetting.home_left_name.home_left_qrscan)
        items.add(UserLeftSetting.home_left_name.home_left_about)
        items.add(UserLeftSetting.home_left_name.home_left_yaoqing)

        if (UserLeftSetting.home_left_name.home_left_jubao != null) {
            items.add(UserLeftSetting.home_left_name.home_left_jubao)
        }
        if (UserLeftSetting.home_left_name.home_left_block != null) {
            items.add(UserLeftSetting.home_left_name.home_left_block)
        }
        // Size is taken once, after every entry has been added, so the loop covers exactly the
        // collected strings.
        val size = items.size

        run {
            var i = 0
            while (i < size) {
                val info = items[i]
                // The regex split drops trailing empty fields, so "Name,key_setting,1,7," gives
                // four fields. Field 0 is the shown name, 1 the key matched for an icon, 2 the
                // visibility flag and 3 the sort order; a string with fewer than four fields makes
                // the index reads below throw.
                val obj = info.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                var iconRes = 0
                var iconName: String? = ""

                // Icon keys are matched by substring and the first hit wins. A key that contains
                // two of these words gets the earlier branch's icon ("zhuanjifen" is not taken for
                // "jifen"). A key matching none keeps iconRes 0 and an empty iconName.
                if (obj[1].contains("zhanneixin")) {
                    iconRes = R.drawable.icon_tab_zhanneixin
                    iconName = "icon_tab_zhanneixin"
                } else if (obj[1].contains("jifen") && !obj[1].contains("zhuanjifen")) {
                    iconRes = R.drawable.icon_tab_jifen_mall
                    iconName = "icon_tab_jifen_mall"
                } else if (obj[1].contains("youzan")) {
                    iconRes = R.drawable.icon_tab_youzan_mall
                    iconName = "icon_tab_youzan_mall"
                } else if (obj[1].contains("active")) {
                    iconRes = R.drawable.icon_tab_my_active
                    iconName = "icon_tab_my_active"
                } else if (obj[1].contains("zhuanjifen")) {
                    iconRes = R.drawable.icon_tab_my_zhuanjifen
                    iconName = "icon_tab_my_zhuanjifen"
                } else if (obj[1].contains("comment")) {
                    iconRes = R.drawable.icon_tab_my_comment
                    iconName = "icon_tab_my_comment"
                } else if (obj[1].contains("collect")) {
                    iconRes = R.drawable.icon_left_my_collect
                    iconName = "icon_left_my_collect"
                } else if (obj[1].contains("search")) {
                    iconRes = R.drawable.icon_tab_search
                    iconName = "icon_tab_search"
                } else if (obj[1].contains("pager")) {
                    iconRes = R.drawable.icon_tab_pager
                    iconName = "icon_tab_pager"
                } else if (obj[1].contains("baoliao")) {
                    iconRes = R.drawable.icon_tab_baoliao
                    iconName = "icon_tab_baoliao"
                } else if (obj[1].contains("setting")) {
                    iconRes = R.drawable.icon_tab_setting
                    iconName = "icon_tab_setting"
                } else if (obj[1].contains("qrc_scan")) {
                    iconRes = R.drawable.icon_tab_qrc_scan
                    iconName = "icon_tab_qrc_scan"
                } else if (obj[1].contains("about")) {
                    iconRes = R.drawable.icon_tab_about
                    iconName = "icon_tab_about"
                } else if (obj[1].contains("yaoqing")) {
                    iconRes = R.drawable.icon_tab_yaoqing
                    iconName = "icon_tab_yaoqing"
                } else if (obj[1].contains("jubao")) {
                    iconRes = R.drawable.icon_tab_jubao
                    iconName = "icon_tab_jubao"
                }

                val item = HomeTabItem()
                item.name = obj[0]
                item.drawableId = iconRes
                item.iconName = iconName
                // Only "1" and "2" make a row visible; "0", an empty field or any other text hides
                // it.
                item.isShow = obj[2] == "1" || obj[2] == "2"
                // The order field must parse as an Int; a non-numeric value throws
                // NumberFormatException and stops the rest of the list build.
                item.order = obj[3].toInt()
                item.isSelected = false
                listItems.add(item)
                i++
            }
        }

        // Items are sorted by TabSortComparator before filtering. listUserOrderedItems therefore
        // keeps the sorted order, minus the entries whose isShow is false.
        Collections.sort(listItems, comparator)


        // Copies the visible rows in their sorted order, so sorted rows A (shown), B (hidden), C
        // (shown) give A, C. Both lists are only appended to; nothing here clears them before the
        // build.
        var i = 0
        for (listItem in listItems.indices) {
            if (listItems[i].isShow)
                listUserOrderedItems.add(listItems[i])
            i++
        }
    }

    /**
     *
     * 顶部名称等刷新
     * @param account
     */
    fun refreshHeader(account: Account?) {  //刷新菜单栏
        // The logged-in layout needs both a non-null account and AppState.isLoggedIn; a stored
        // account while AppState says logged out still gets the logged-out header.
        if (account != null && AppState.isLoggedIn) {
            requireView().findViewById<TypefaceTextViewBold>(R.id.user_header_name_tv).text = account.nickName
            // The score text is the configured unit, a full-width colon and the number, so unit X
            // with 120 scores reads "X：120".
            requireView().findViewById<TypefaceTextView>(R.id.user_header_jifen_tv).text = readApp.configBean.OverallSetting.scoreMallUnit + "：" + account.scores

            // With an empty faceUrl the avatar is left as it was. Glide skips the disk cache for
            // the avatar, and the placeholder shows while the image loads.
            if (!StringUtils.isEmpty(account.faceUrl)) {
                val requestBuilder = Glide.with(mContext)
                    .load(account.faceUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.new_user_icon)
                requestBuilder
                    .into(requireView().findViewById<CircleImageView>(R.id.user_header_url_iv))
                // The gray filter is reapplied after each avatar load when themeGray is 1.
                if (themeData.themeGray == 1) {
                    ThemeUtils.applyGray(requireView().findViewById<CircleImageView>(R.id.user_header_url_iv))
                }
            }
        } else {
            // Logged-out state: the name shows the login prompt string, the avatar the default
            // drawable, the score text is cleared, and the adapter's interaction and
            // interactionEntity are reset.
            requireView().findViewById<TypefaceTextViewBold>(R.id.user_header_name_tv).text = resources.getString(R.string.login_zhuan_jifen)

            val requestBuilder = Glide.with(mContext)
                .load(resources.getDrawable(R.drawable.new_user_icon))
            requestBuilder
                .into(requireView().findViewById<CircleImageView>(R.id.user_header_url_iv))
            requireView().findViewById<TypefaceTextView>(R.id.user_header_jifen_tv).text = ""
            if (null != listTabAdapter) {
                listTabAdapter!!.updateInteraction(null)
            }
            interactionEntity = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_jrnsh
    }

    override fun readArguments(arguments: Bundle?) {
        // The !! means the fragment must be created with an arguments bundle; without one this
        // throws. A bundle lacking the key gives false.
        fromLeftInto = arguments!!.getBoolean("fromLeftInto", false)
    }

    override fun initViews() {
        // Rows must be built before the adapter below is created, because the adapter wraps
        // listUserOrderedItems.
        initTabItems()
        headerView = LayoutInflater.from(mContext)
            .inflate(R.layout.view_user_header_jrnsh, null)
        val userCenterMlv = requireView().findViewById<ListView>(R.id.user_center_mlv)
        // Passing false for isSelectable keeps the header out of item clicks, but it still
        // occupies position 0, so list position n maps to listUserOrderedItems[n - 1].
        userCenterMlv.addHeaderView(headerView, null, false)

        // set adapter
        // The adapter shows listUserOrderedItems, the list that item clicks index.
        listTabAdapter = UserTabAdapter(listUserOrderedItems, mContext, false)
        userCenterMlv.adapter = listTabAdapter

        // Registration happens after the adapter is assigned: sticky events already posted are
        // delivered during register on the main thread, and getUserJiFenScore dereferences
        // listTabAdapter with !!. onDestroy unregisters.
        EventBus.getDefault().register(this)
        // Routing: logged in with uType above 0, an empty mobile and isMustBingPhone set opens the
        // bind-phone dialog; any other logged-in account opens the user home; logged out shows the
        // login guide dialog.
        requireView().findViewById<TypefaceTextViewInCircle>(R.id.user_header_login_tv)
            .setOnClickListener {
                if (ClickGuard.isBlocked()) return@setOnClickListener
                val intent = Intent()
                if (AppState.isLoggedIn) {
                    if (userAccount != null && userAccount.uType > 0 && StringUtils.isEmpty(userAccount.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginGuideDialog(mActivity, mContext, bundle, true)
                    } else {
                        SocialHubHelper().openUserHome(mContext)
                    }
                } else {
                    LoginGuideDialog(activity, context, null)
                }
            }

        // Same three-way routing as the login button, checked against userAccount.
        requireView().findViewById<TypefaceTextViewInCircle>(R.id.user_header_no_jifen_tv)
            .setOnClickListener {
                if (ClickGuard.isBlocked()) return@setOnClickListener
                val intent = Intent()
                if (AppState.isLoggedIn) {
                    if (userAccount != null && userAccount.uType > 0 && StringUtils.isEmpty(userAccount.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginGuideDialog(mActivity, mContext, bundle, true)
                    } else {
                        SocialHubHelper().openUserHome(mContext)
                    }
                } else {
                    LoginGuideDialog(activity, context, null)
                }
            }

        requireView().findViewById<TypefaceTextViewBold>(R.id.user_header_name_tv)
            .setOnClickListener {
                if (ClickGuard.isBlocked()) return@setOnClickListener
                val intent = Intent()
                // Logged-out taps fall through to the login guide dialog with no extra bundle.
                if (AppState.isLoggedIn) {
                    // Same routing as the login button, but checked against getAccount() rather
                    // than account.
                    if (getAccount() != null && getAccount().uType > 0 && StringUtils.isEmpty(getAccount().mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginGuideDialog(mActivity, mContext, bundle, true)
                    } else {
                        SocialHubHelper().openUserHome(mContext)
                    }
                } else {
                    LoginGuideDialog(activity, context, null)
                }
            }

        requireView().findViewById<CircleImageView>(R.id.user_header_url_iv)
            .setOnClickListener {
                if (ClickGuard.isBlocked()) return@setOnClickListener
                val intent = Intent()
                if (AppState.isLoggedIn) {
                    // Same routing as the user-name click, also using getAccount().
                    if (getAccount() != null && getAccount().uType > 0 && StringUtils.isEmpty(getAccount().mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginGuideDialog(mActivity, mContext, bundle, true)
                    } else {
                        SocialHubHelper().openUserHome(mContext)
                    }
                } else {
                    LoginGuideDialog(activity, context, null)
                }
            }

        // Settings goes through openSettings with a fresh, empty intent and bundle.
        requireView().findViewById<TypefaceTextViewInCircle>(R.id.right_setting)
            .setOnClickListener { v: View? ->
                openSettings(
                    Intent(),
                    Bundle()
                )
            } //设置

        requireView().findViewById<TypefaceTextView>(R.id.top_sub)
            .setOnClickListener { v: View? ->
                val intent = Intent()
                val bundle = Bundle()
                if (ClickGuard.isBlocked()) return@setOnClickListener
                // Subscriptions need a login and a stored account; otherwise the login guide is
                // shown. MySubActivityK receives cid "0".
                if (!AppState.isLoggedIn || getAccount() == null) {
                    LoginGuideDialog(activity, context, null)
                } else {
                    intent.putExtra("cid", "0")
                    intent.setClass(context!!, MySubActivityK::class.java)
                    startActivity(intent)
                }
            } //我的订阅

        // Course and book history share openReadHistory; the first argument becomes the
        // historyType extra and the second both the page title and the analytics label.
        requireView().findViewById<TypefaceTextView>(R.id.top_course)
            .setOnClickListener { v: View? ->
                openReadHistory(
                    "1",
                    "我的课程"
                )
            } //我的课程

        requireView().findViewById<TypefaceTextView>(R.id.top_book)
            .setOnClickListener { v: View? -> openReadHistory("2", "我的书籍") } //我的书籍

        requireView().findViewById<TypefaceTextView>(R.id.top_apply)
            .setOnClickListener { v: View? ->
                val intent = Intent()
                val bundle = Bundle()
                if (ClickGuard.isBlocked()) return@setOnClickListener
                // The account is read once and reused for the uid and the signature input.
                val account = getAccount()
                if (!AppState.isLoggedIn || account == null) {
                    LoginGuideDialog(activity, context, null)
                } else {
                    intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
                    bundle.putString("columnName", getString(R.string.my_activity))
                    try {
                        // Removing "api/" from the base leaves its root, and the URL becomes that
                        // root followed by "myactivity?sid=fdzzs&uid=<uid>&sign=<s>", where s
                        // signs "fdzzs" followed by the uid, so uid 42 signs "fdzzs42".
                        val myActivityUrl =
                            "https://h5.example/api/".replace("api/", "")
                        bundle.putString(
                            "url", ("$myActivityUrl" + "myactivity?sid=fdzzs" + "&uid=" + account.uid + "&sign=" +
                                    SignUtils.sign(signKey, "fdzzs" + account.uid))
                        )
                    } catch (e: GeneralSecurityException) {
                        e.printStackTrace()
                    }

                    intent.putExtras(bundle)
                    startActivity(intent)
                    val act = activity
                    if (act is HomeActivity) {
                        act.AnalysisColumnClickCount(
                            "left_function",
                            "home_tab_select_click",
                            getString(R.string.my_activity)
                        )
                    } else if (act is UserCenterActivity) {
                        act.AnalysisColumnClickCount(
                            "left_function",
                            "home_tab_select_click",
                            getString(R.string.my_activity)
                        )
                    }
                }
            } //我的活动

        requireView().findViewById<TypefaceTextView>(R.id.top_collect)
            .setOnClickListener { v: View? ->
                openMemberCollect()
            } //我的收藏

        //商城
        requireView().findViewById<LinearLayout>(R.id.store_collect_layout).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            if (ClickGuard.isBlocked()) return@setOnClickListener
            // Mall pages open in HomeServiceWebViewActivity with the toolbar hidden, and each
            // needs a login and a stored account. This page passes its label under "title"; the
            // order and address pages pass theirs under "columnName".
            if (!AppState.isLoggedIn || getAccount() == null) {
                LoginGuideDialog(activity, context, null)
            } else {
                intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
                bundle.putString(
                    "url",
                    "http://mall.example:8888/#/collection?isUserCenter=true"
                )
                bundle.putString("title", "商品收藏")
                bundle.putBoolean("isShowToolbar", false)
                intent.putExtras(bundle)
                startActivity(intent)
                val act = activity
                if (act is HomeActivity) {
                    act.AnalysisColumnClickCount(
                        "left_function",
                        "home_tab_select_click",
                        "商品收藏"
                    )
                } else if (act is UserCenterActivity) {
                    act.AnalysisColumnClickCount(
                        "left_function",
                        "home_tab_select_click",
                        "商品收藏"
                    )
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.store_order_layout).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            if (ClickGuard.isBlocked()) return@setOnClickListener
            // Order page: same login check, web activity and hidden toolbar as the collection
            // page.
            if (!AppState.isLoggedIn || getAccount() == null) {
                LoginGuideDialog(activity, context, null)
            } else {
                intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
                bundle.putString("columnName", "商品订单")
                bundle.putString(
                    "url",
                    "http://mall.example:8888/#/myOrder?type=0&isUserCenter=true"
                )
                bundle.putBoolean("isShowToolbar", false)
                intent.putExtras(bundle)
                startActivity(intent)
                val act = activity
                if (act is HomeActivity) {
                    act.AnalysisColumnClickCount(
                        "left_function",
                        "home_tab_select_click",
                        "商品订单"
                    )
                } else if (act is UserCenterActivity) {
                    act.AnalysisColumnClickCount(
                        "left_function",
                        "home_tab_select_click",
                        "商品订单"
                    )
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.store_address_layout).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            if (ClickGuard.isBlocked()) return@setOnClickListener
            // Address page: same pattern; its analytics label matches its column name.
            if (!AppState.isLoggedIn || getAccount() == null) {
                LoginGuideDialog(activity, context, null)
            } else {
                intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
                bundle.putString("columnName", "我的地址")
                bundle.putString(
                    "url",
                    "http://mall.example:8888/#/addressManage?isUserCenter=true"
                )
                bundle.putBoolean("isShowToolbar", false)
                intent.putExtras(bundle)
                startActivity(intent)
                val act = activity
                if (act is HomeActivity) {
                    act.AnalysisColumnClickCount(
                        "left_function",
                        "home_tab_select_click",
                        "我的地址"
                    )
                } else if (act is UserCenterActivity) {
                    act.AnalysisColumnClickCount(
                        "left_function",
                        "home_tab_select_click",
                        "我的地址"
                    )
                }
            }
        }

        //我的评论
        requireView().findViewById<LinearLayout>(R.id.my_comment_layout)
            .setOnClickListener {
                // openCommentPage gets a fresh intent and bundle and does its own guard and login
                // check.
                openCommentPage(
                    Intent(),
                    Bundle()
                )
            }

        //我的话题
        requireView().findViewById<LinearLayout>(R.id.my_ask_layout)
            .setOnClickListener {
                // openTopicPlus holds its own guard and login check.
                openTopicPlus()
            }

        //扫一扫
        requireView().findViewById<LinearLayout>(R.id.zxing_layout).setOnClickListener { v: View? -> openScanWithPermission() }

        //意见反馈
        requireView().findViewById<LinearLayout>(R.id.feedback_layout)
            .setOnClickListener { v: View? -> openBaoliao() }

        // openInvitePage has no click guard and no login check; without an account it sends an
        // empty code and an invite count of 0.
        requireView().findViewById<LinearLayout>(R.id.invite_layout)
            .setOnClickListener { v: View? -> openInvitePage() }

        // Score icon and score text open the same score page. Logged out, the login dialog gets
        // isdetail true; logged in, the URL is ApiConfig's base URL plus
        // "/myScore?uid=<uid>&sid=fdzzs", so uid 42 gives base + "/myScore?uid=42&sid=fdzzs".
        requireView().findViewById<ImageView>(R.id.user_header_jifen_iv)
            .setOnClickListener { v: View? ->
                val intent = Intent()
                val bundle = Bundle()
                if (ClickGuard.isBlocked()) return@setOnClickListener
                val account1 = getAccount()
                if (!AppState.isLoggedIn || account1 == null) {
                    val bundle1 = Bundle()
                    bundle1.putBoolean("isdetail", true)
                    LoginGuideDialog(activity, context, bundle1)
                } else {
                    val uid = account1.uid
                    bundle.putString(
                        "url",
                        ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=fdzzs"
                    )
                    // isInviteCode "1" and isMall true are passed to HomeInviteCodeWebViewActivity
                    // with the title built from the score unit.
                    bundle.putString("isInviteCode", "1")
                    bundle.putBoolean("isMall", true)
                    bundle.putString(
                        "columnName",
                        "我的" + readApp.configBean.OverallSetting.scoreMallUnit
                    )
                    intent.putExtras(bundle)
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                    startActivity(intent)
                }
            }
        // Same handler as the score icon above, attached to the score text.
        requireView().findViewById<TypefaceTextView>(R.id.user_header_jifen_tv)
            .setOnClickListener { v: View? ->
                val intent = Intent()
                val bundle = Bundle()
                if (ClickGuard.isBlocked()) return@setOnClickListener
                val account1 = getAccount()
                if (!AppState.isLoggedIn || account1 == null) {
                    val bundle1 = Bundle()
                    bundle1.putBoolean("isdetail", true)
                    LoginGuideDialog(activity, context, bundle1)
                } else {
                    val uid = account1.uid
                    bundle.putString(
                        "url",
                        ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=fdzzs"
                    )
                    bundle.putString("isInviteCode", "1")
                    bundle.putBoolean("isMall", true)
                    bundle.putString(
                        "columnName",
                        "我的" + readApp.configBean.OverallSetting.scoreMallUnit
                    )
                    intent.putExtras(bundle)
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                    startActivity(intent)
                }
            }

        // Each third-party icon follows its own config switch; the phone icon's visibility is not
        // changed here.
        if (readApp.configBean.UserCenterSetting.isShowFacebook) {
            requireView().findViewById<ImageView>(R.id.user_header_facebook_iv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.user_header_facebook_iv).visibility = View.GONE
        }
        if (readApp.configBean.UserCenterSetting.isShowQQLogin) {
            requireView().findViewById<ImageView>(R.id.user_header_qq_iv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.user_header_qq_iv).visibility = View.GONE
        }
        if (readApp.configBean.UserCenterSetting.isShowWeiXinLogin) {
            requireView().findViewById<ImageView>(R.id.user_header_wechat_iv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.user_header_wechat_iv).visibility = View.GONE
        }
        if (readApp.configBean.UserCenterSetting.isShowWeiBoLogin) {
            requireView().findViewById<ImageView>(R.id.user_header_sina_iv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.user_header_sina_iv).visibility = View.GONE
        }
        // All five login icons route to onClick, which switches on the view id.
        requireView().findViewById<ImageView>(R.id.user_header_facebook_iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.user_header_phone_iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.user_header_qq_iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.user_header_wechat_iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.user_header_sina_iv).setOnClickListener(this)

        // The gray theme desaturates all five login icons when themeGray is 1.
        if (themeData.themeGray == 1) {
            ThemeUtils.applyGray(requireView().findViewById<ImageView>(R.id.user_header_phone_iv))
            ThemeUtils.applyGray(requireView().findViewById<ImageView>(R.id.user_header_qq_iv))
            ThemeUtils.applyGray(requireView().findViewById<ImageView>(R.id.user_header_wechat_iv))
            ThemeUtils.applyGray(requireView().findViewById<ImageView>(R.id.user_header_sina_iv))

            ThemeUtils.applyGray(requireView().findViewById<ImageView>(R.id.user_header_facebook_iv))
        }

        requireView().findViewById<View>(R.id.top_view).setBackgroundColor(themeColor)
        // With fromLeftInto the top bar is hidden after its color has already been set.
        if (fromLeftInto) {
            requireView().findViewById<View>(R.id.top_view).visibility = View.GONE
        }
        // The background is cast to GradientDrawable, so top_bg needs a shape background or the
        // cast throws. mutate() gives this view its own drawable state, so recoloring it leaves
        // other drawables from the same resource unchanged.
        val drawable = requireView().findViewById<ImageView>(R.id.top_bg).background as GradientDrawable
        drawable.mutate()
        drawable.setStroke(0, themeColor)
        drawable.setColor(themeColor)
        val radii = FloatArray(8)
        Arrays.fill(radii, 0f)
        val round = DensityUtils.dp2px(mContext, 10f).toFloat()
        // cornerRadii holds x and y radii for top-left, top-right, bottom-right and bottom-left in
        // that order, so indexes 4 to 7 round only the two bottom corners by 10dp and the top edge
        // stays square.
        radii[0] = 0f
        radii[1] = 0f
        radii[2] = 0f
        radii[3] = 0f
        radii[4] = round
        radii[5] = round
        radii[6] = round
        radii[7] = round
        drawable.cornerRadii = radii

        // The mall heading icon and label take the theme color too.
        requireView().findViewById<ImageView>(R.id.store_top_img_bg).setColorFilter(themeColor)
        requireView().findViewById<TypefaceTextView>(R.id.store_top_tv).setTextColor(themeColor)

        val userCenterListView = requireView().findViewById<ListView>(R.id.user_center_mlv)

        // item click
        if (null != userCenterListView) {
            // Rows are matched by display name against the configured navigation names and the
            // first match wins; a name matching none does nothing. position - 1 skips the header,
            // so tapping the first row under it (position 1) reads listUserOrderedItems[0].
            userCenterListView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val items = listUserOrderedItems[position - 1]
                    val intent = Intent()
                    val bundle = Bundle()

                    if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen
                    ) {
                        //积分
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName
                    ) {
                        //有赞
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        // The youZanLeftName row opens only after privacy consent. Without it the
                        // privacy dialog is shown, and agreeing only calls initSDKMethod; the page
                        // is not opened on this tap.
                        if (readApp.isAgreePrivacy) {
                            intent.setClass(mContext, YouZanBasicActivity::class.java)
                            startActivity(intent)

                            (activity as BaseActivity).AnalysisColumnClickCount(
                                "left_function",
                                "home_tab_select_click",
                                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName
                            )
                        } else {
                            // This local mContext shadows the fragment's field and holds the
                            // activity for the privacy dialog calls.
                            val mContext = this.mActivity
                            if (mContext is BaseActivity) {
                                mContext.showPrivacyDialog()
                                mContext.setmOnPrivacyClickListener { isAgree: Boolean ->
                                    mContext.materialPrivacyDialog = null
                                    if (isAgree) {
                                        mContext.initSDKMethod()
                                    }
                                }
                            }
                        }
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active
                    ) {
                        //我的活动
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        // interactionEntity comes from the last score event that carried one;
                        // until one arrives the extra is left out.
                        intent.setClass(mContext, MyInteractionActivity::class.java)
                        if (null != interactionEntity) {
                            intent.putExtra("interaction", interactionEntity)
                        }
                        startActivity(intent)

                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "left_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active
                        )
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment
                    ) {
                        //我的评论
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        // The comment row needs a login and a stored account and sends mctype 1,
                        // the same value openCommentPage sends.
                        if (!AppState.isLoggedIn || getAccount() == null) {
                            LoginGuideDialog(activity, context, null)
                        } else {
                            intent.setClass(mContext, MyMemberCenterActivity::class.java)
                            bundle.putInt("mctype", 1)
                            intent.putExtras(bundle)
                            startActivity(intent)

                            (activity as BaseActivity).AnalysisColumnClickCount(
                                "left_function",
                                "home_tab_select_click",
                                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment
                            )
                        }
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect
                    ) {
                        //我的收藏
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        // The collect row sends mctype 4 without a login check here, while
                        // openMemberCollect sends the same mctype only when logged in.
                        intent.setClass(mContext, MyMemberCenterActivity::class.java)
                        bundle.putInt("mctype", 4)
                        intent.putExtras(bundle)
                        startActivity(intent)

                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect
                        )
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search
                    ) {
                        //搜索
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        // Search opens with columnId "0"; the bundle is empty, so putExtras adds
                        // nothing.
                        intent.putExtra("columnId", "0")
                        intent.setClass(mContext, SearchNewsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)

                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search
                        )
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager
                    ) {
                        //数字报
                        DigitalPagerOpener(mContext).openPaper("1", null)

                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager
                        )
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
                    ) {
                        //报料
                        if (ReminderManager.getInstance().isUploading) {
                            // While a ReminderManager upload is running only a toast appears, and
                            // the click guard is not checked.
                            Toaster.show(resources.getString(R.string.baoliao_uploading_waiting))
                        } else {
                            if (ClickGuard.isBlocked()) return@OnItemClickListener
                            // The page and its analytics run only inside the AuthGuard callback,
                            // and only when it reports ok; intent and bundle are captured by the
                            // lambda.
                            AuthGuard.instance().check(mContext) { ok: Boolean ->
                                if (ok) {
                                    intent.setClass(mContext, BaoLiaoActivity::class.java)
                                    intent.putExtra("isHomeLeft", true)
                                    intent.putExtras(bundle)
                                    startActivity(intent)

                                    (activity as BaseActivity).AnalysisColumnClickCount(
                                        "tab_function",
                                        "home_tab_select_click",
                                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
                                    )
                                }
                            }
                        }
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting
                    ) {
                        //设置
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        intent.setClass(mContext, SettingActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)

                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting
                        )
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about
                    ) {
                        //关于
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        intent.setClass(mContext, AboutActivity::class.java)
                        startActivity(intent)

                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about
                        )
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan
                    ) {
                        //扫一扫
                        if (ClickGuard.isBlocked()) return@OnItemClickListener
                        // Camera access goes through the app's privacy-and-permission helper; the
                        // scan page opens only if the callback reports ok. With the AR switch on,
                        // the bundle also carries the ar_key, ar_type and ar_path entries.
                        val content = mContext.resources.getString(R.string.camera_can)
                        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(
                            mActivity as BaseActivity,
                            content,
                            { ok: Boolean ->
                                if (ok) {
                                    intent.setClass(mContext, ScanActivity::class.java)
                                    if (readApp.configBean.OverallSetting.ArSDK.use_ar) {
                                        bundle.putString("ar_key", "")
                                        bundle.putInt("ar_type", 7)
                                        bundle.putString("ar_path", "")
                                    }
                                    intent.putExtras(bundle)
                                    startActivity(intent)

                                    (mActivity as BaseActivity).AnalysisColumnClickCount(
                                        "tab_function",
                                        "home_tab_select_click",
                                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan
                                    )
                                }
                            },
                            Manifest.permission.CAMERA
                        )
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_yaoqing
                    ) {
                        //邀请有礼
                        openInvitePage()
                    } else if (items.name ==
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block
                    ) {
                        //拉黑列表
                        BlockUtils.showBlockList(mActivity)
                    }
                }
        }

        // Final step fills the header from the stored account, after the views and adapter it
        // writes to exist.
        refreshScores()
    }

    /**
     * 刷新积分
     * @param jiFenMessageEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getUserJiFenScore(jiFenMessageEvent: EventMessage.JiFenMessageEvent) {
        // Sticky main-thread subscriber, so an event posted before this fragment registered is
        // delivered at registration. The header is first refreshed from the unchanged stored
        // account; the score text is rewritten below after the updates.
        val account = getAccount()

        refreshHeader(account)
        // addScore is applied first and a positive absolute score then overwrites it. Starting at
        // 100 with addScore 5 and score 0 gives 105. With addScore 5 and score 200 it gives 200.
        // Zero or negative values, or no stored account, leave the field unchanged.
        if (account != null && jiFenMessageEvent.addScores > 0) {
            account.scores = account.scores + jiFenMessageEvent.addScores
        }

        if (account != null && jiFenMessageEvent.scores > 0) {
            account.scores = jiFenMessageEvent.scores
        }

        // inviteNum is replaced, not added to, and only by a positive value.
        if (account != null && jiFenMessageEvent.inviteNum > 0) {
            account.inviteNum = jiFenMessageEvent.inviteNum
        }

        // The interaction update does not need a stored account; listTabAdapter!! requires
        // initViews to have assigned the adapter.
        if (jiFenMessageEvent.interaction != null) {
            interactionEntity = jiFenMessageEvent.interaction
            listTabAdapter!!.updateInteraction(jiFenMessageEvent.interaction)
        }

        //刷新菜单栏
        if (account != null) {
            requireView().findViewById<TypefaceTextView>(R.id.user_header_jifen_tv)
                .text = readApp.configBean.OverallSetting.scoreMallUnit + "：" + account.scores
            requireView().findViewById<TypefaceTextViewBold>(R.id.user_header_name_tv)
                .text = account.nickName

            // This loads faceUrl without the empty check refreshHeader makes; the placeholder
            // covers loading and failure.
            val requestBuilder = Glide.with(mContext)
                .load(account.faceUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.new_user_icon)
            requestBuilder
                .into(requireView().findViewById<CircleImageView>(R.id.user_header_url_iv))
            if (themeData.themeGray == 1) {
                ThemeUtils.applyGray(requireView().findViewById<CircleImageView>(R.id.user_header_url_iv))
            }
        }
        // The updated account, if any, is persisted as JSON so later reads of getAccount() include
        // the new scores and invite count.
        if (account != null) saveAccountJson(
            Gson().toJson(account)
        )
        // Removing the sticky copy keeps the same increment from being applied again at a later
        // registration, as a recreated fragment would otherwise add addScores a second time.
        EventBus.getDefault().removeStickyEvent(jiFenMessageEvent)
    }

    override fun loginComplete(loginAccount: Account?, isOnLoginComplete: Boolean) {
        if (loginAccount != null) {
            // Any non-null account is kept as userAccount, even one whose isSuccess is false.
            this.userAccount = loginAccount
            AppState.isLoginSuccess = isOnLoginComplete
            // Cache, login state and the sticky events are updated only when this call ends a
            // login flow. Otherwise only the account and AppState.isLoginSuccess change.
            if (isOnLoginComplete) {
                if (loginAccount.isSuccess) {
                    // The old cached login JSON is removed before the new one is stored, and the
                    // uid is stored separately as user_id.
                    mCache.remove("login")
                    mCache.put("user_id", loginAccount.uid.toString())
                    mCache.put(
                        "login",
                        Gson().toJson(loginAccount)
                    )
                    AppState.isLoggedIn = true
                    // Posted sticky, so this fragment's refreshLoginInfo and any later subscriber
                    // receive the new account.
                    EventBus.getDefault()
                        .postSticky(EventMessage.UserLoginEvent(loginAccount))
                    Toaster.show(resources.getString(R.string.login_success))
                    determinateDialogCancel()

                    // trackLogin gets "1" for a first registration and "2" otherwise.
                    if (loginAccount.isFirstRegister) {
                        AnalyticsHelper.getInstance().trackLogin("1", "0")
                    } else {
                        AnalyticsHelper.getInstance().trackLogin("2", "0")
                    }
                    // The bind-phone check rereads the stored account through getAccount() rather
                    // than using loginAccount.
                    val account = getAccount()
                    if (null != account) {
                        if (account.uType > 0 && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone && StringUtils.isEmpty(
                                account.mobile
                            )
                        ) {
                            val bundle = Bundle()
                            bundle.putBoolean("isBingPhone", true)
                            bundle.putBoolean("isChangePhone", false)
                            LoginGuideDialog(mActivity, mContext, bundle, true)
                        }
                        AnalyticsHelper.getInstance().setUserId("" + account.uid)
                    }
                }
                // LoginStateEvent(true) is posted for every completed flow, including one where
                // isSuccess is false.
                EventBus.getDefault()
                    .postSticky(EventMessage.LoginStateEvent(true))
            }
        } else {
            // A null account means the login failed: every per-platform flag is cleared so the
            // icons can be tapped again, and the progress dialog is dismissed.
            isAuthorizeQQ = false
            isAuthorizeSina = false
            isAuthorizeWechat = false
            isAuthorizeFacebook = false
            AppState.isLoggedIn = false
            determinateDialogCancel()
            Toaster.show(resources.getString(R.string.login_fail))
        }
        // Reset on every outcome; while it is true, determinateDialogCancel leaves the progress
        // dialog showing.
        isLoginDialogShow = false
    }

    //退出登录
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun loginout(event: EventMessage.LoginOutEvent) {
        // Sticky subscriber that does not remove its event, so each later registration replays
        // this reset.
        isAuthorizing = false
        isAuthorizeQQ = false
        isAuthorizeSina = false
        isAuthorizeWechat = false
        isAuthorizeFacebook = false
        determinateDialogCancel()
        // The id fields are zeroed and isSuccess cleared only when AppState already says logged
        // out; refreshHeader then shows the logged-out header because it also checks
        // AppState.isLoggedIn.
        if (!AppState.isLoggedIn) {
            userAccount.uid = 0
            userAccount.userID = "0"
            userAccount.isSuccess = false
        }
        refreshHeader(userAccount)
    }

    override fun onCancel(platform: Platform, i: Int) {
        // Only cancellation of the user-info request started by showUser resets state;
        // cancellations of other actions are ignored.
        if (i == Platform.ACTION_USER_INFOR) {
            isAuthorizing = false
            isAuthorizeQQ = false
            isAuthorizeSina = false
            isAuthorizeWechat = false
            isAuthorizeFacebook = false
            determinateDialogCancel()

            // Posted non-sticky with code msgAuthCancel and the localized text.
            EventBus.getDefault().post(EventMessage(msgAuthCancel, resources.getString(R.string.auth_cancel)))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(view: View?) {
        // One click guard covers all five icons.
        if (ClickGuard.isBlocked()) return
        val intent = Intent()
        val bundle = Bundle()
        when (view?.id) {
            R.id.user_header_sina_iv -> {
                // Consent is the cache entry "cache_private_where_or_not_approve" equal to "true".
                // Without it the entry is written as "false", isAgreePrivacy is cleared and the
                // privacy dialog is shown; agreeing runs initSDKMethod and
                // checkReadPhoneStatusPermissions but does not start the login, which takes
                // another tap.
                val isApprove = mCache.getAsString(
                    "cache_private_where_or_not_approve"
                )
                if (!(!StringUtils.isEmpty(isApprove) && isApprove == "true")) {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )
                    readApp.isAgreePrivacy = false
                    val mActivity = mActivity as BaseActivity
                    mActivity.showPrivacyDialog()
                    mActivity.setmOnPrivacyClickListener { isAgree: Boolean ->
                        mActivity.materialPrivacyDialog = null
                        if (isAgree) {
                            mActivity.initSDKMethod()
                            mActivity.checkReadPhoneStatusPermissions()
                        }
                    }
                } else {
                    // With consent, the Weibo client must be installed, otherwise only a toast
                    // appears. Consent is written back as "true" before authorizing.
                    if (!AppUtils.isAppInstalled(
                            context,
                            "com.sina.weibo"
                        )
                    ) {
                        Toaster.show(mContext.getString(R.string.open_error_not_install_sina))
                    } else {
                        mCache.put(
                            "cache_private_where_or_not_approve",
                            "true"
                        )
                        readApp.isAgreePrivacy = true
                        val msg = resources.getString(R.string.login_shouquanzhong)
                        // The progress dialog opens before the in-progress check, so a tap while
                        // Weibo is already authorizing shows a dialog as well as the waiting
                        // toast.
                        showAuthorizingDialog(msg)
                        if (isAuthorizeSina) {
                            Toaster.show(resources.getString(R.string.login_waiting))
                        } else {
                            authorizePlatform(SinaWeibo(), "isAuthorizeSina")
                        }
                    }
                }
            }
            R.id.user_header_facebook_iv -> {
                val isApprove = mCache.getAsString(
                    "cache_private_where_or_not_approve"
                )
                // Same consent gate as the Weibo branch, written as an empty then-branch with an
                // early return; Facebook has no installed-client check.
                if (!StringUtils.isEmpty(isApprove) && isApprove == "true") {
                } else {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )
                    readApp.isAgreePrivacy = false
                    val mActivity = mActivity as BaseActivity
                    mActivity.showPrivacyDialog()
                    mActivity.setmOnPrivacyClickListener { isAgree: Boolean ->
                        mActivity.materialPrivacyDialog = null
                        if (isAgree) {
                            mActivity.initSDKMethod()
                            mActivity.checkReadPhoneStatusPermissions()
                        }
                    }
                    return
                }
                mCache.put(
                    "cache_private_where_or_not_approve",
                    "true"
                )
                readApp.isAgreePrivacy = true
                val msg = resources.getString(R.string.login_shouquanzhong)
                showAuthorizingDialog(msg)
                if (isAuthorizeFacebook) {
                    Toaster.show(resources.getString(R.string.login_waiting))
                } else {
                    authorizePlatform(Facebook(), "isAuthorizeFacebook")
                }
            }
            // Logged-in routing matches the header buttons; logged out, the login guide gets
            // isNewLogin true.
            R.id.user_header_phone_iv -> {
                if (AppState.isLoggedIn) {
                    if (userAccount != null && userAccount.uType > 0 && StringUtils.isEmpty(userAccount.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        val bundle2 = Bundle()
                        bundle2.putBoolean("isBingPhone", true)
                        bundle2.putBoolean("isChangePhone", false)
                        LoginGuideDialog(mActivity, mContext, bundle2, true)
                    } else {
                        SocialHubHelper().openUserHome(mContext)
                    }
                } else {
                    bundle.putBoolean("isNewLogin", true)
                    LoginGuideDialog(activity, context, bundle)
                }
            }
            R.id.user_header_qq_iv -> {
                val isApprove = mCache.getAsString(
                    "cache_private_where_or_not_approve"
                )
                // QQ uses the same consent gate, then requires the QQ client; the platform
                // authorized is QZone.
                if (!StringUtils.isEmpty(isApprove) && isApprove == "true") {
                } else {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )
                    readApp.isAgreePrivacy = false
                    val mActivity = mActivity as BaseActivity
                    mActivity.showPrivacyDialog()
                    mActivity.setmOnPrivacyClickListener { isAgree: Boolean ->
                        mActivity.materialPrivacyDialog = null
                        if (isAgree) {
                            mActivity.initSDKMethod()
                            mActivity.checkReadPhoneStatusPermissions()
                        }
                    }
                    return
                }
                if (!AppUtils.isAppInstalled(
                        context,
                        "com.tencent.mobileqq"
                    )
                ) {
                    Toaster.show(mContext.getString(R.string.open_error_not_install_qq))
                } else {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "true"
                    )
                    readApp.isAgreePrivacy = true
                    val msg = resources.getString(R.string.login_shouquanzhong)
                    showAuthorizingDialog(msg)
                    if (isAuthorizeQQ) {
                        Toaster.show(resources.getString(R.string.login_waiting))
                    } else {
                        authorizePlatform(QZone(), "isAuthorizeQQ")
                    }
                }
            }
            R.id.user_header_wechat_iv -> {
                val isApprove = mCache.getAsString(
                    "cache_private_where_or_not_approve"
                )
                if (!StringUtils.isEmpty(isApprove) && isApprove == "true") {
                } else {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )
                    readApp.isAgreePrivacy = false
                    val mActivity = mActivity as BaseActivity
                    mActivity.showPrivacyDialog()
                    mActivity.setmOnPrivacyClickListener { isAgree: Boolean ->
                        mActivity.materialPrivacyDialog = null
                        if (isAgree) {
                            mActivity.initSDKMethod()
                            mActivity.checkReadPhoneStatusPermissions()
                        }
                    }
                    return
                }
                // WeChat needs its client installed; its platform comes from
                // ShareSDK.getPlatform(Wechat.NAME) rather than a new instance as for the other
                // three.
                if (!AppUtils.isAppInstalled(
                        context,
                        "com.tencent.mm"
                    )
                ) {
                    Toaster.show(mContext.getString(R.string.open_error_not_install_wechat))
                } else {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "true"
                    )
                    readApp.isAgreePrivacy = true
                    val msg = resources.getString(R.string.login_shouquanzhong)
                    showAuthorizingDialog(msg)
                    if (isAuthorizeWechat) {
                        Toaster.show(resources.getString(R.string.login_waiting))
                    } else {
                        val wechat = ShareSDK.getPlatform(Wechat.NAME)
                        authorizePlatform(wechat, "isAuthorizeWechat")
                    }
                }
            }
        }
    }

    private fun openBaoliao() {
        val intent = Intent()
        val bundle = Bundle()
        // The upload check comes before the click guard, so a running upload only shows the toast.
        if (ReminderManager.getInstance().isUploading) {
            Toaster.show(resources.getString(R.string.baoliao_uploading_waiting))
            return
        }
        if (ClickGuard.isBlocked()) return
        // The page starts only inside the AuthGuard callback when it reports ok, with isHomeLeft
        // true and its title extra.
        AuthGuard.instance()
            .check(mContext) { ok: Boolean ->
                if (ok) {
                    intent.setClass(mContext, BaoLiaoActivity::class.java)
                    intent.putExtra("isHomeLeft", true)
                    intent.putExtra("title", "意见反馈")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

        // Analytics sits outside the callback, so it is recorded on every tap that passes the
        // guards, whatever AuthGuard reports.
        val act = activity
        if (act is HomeActivity) {
            act.AnalysisColumnClickCount(
                "tab_function",
                "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
            )
        } else if (act is UserCenterActivity) {
            act.AnalysisColumnClickCount(
                "tab_function",
                "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
            )
        }
    }

    private fun openScanWithPermission() {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isBlocked()) return
        val content = mContext.resources.getString(R.string.camera_can)
        // Same privacy, camera-permission and AR bundle flow as the scan row in the list.
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(
            mActivity as BaseActivity, content,
            { ok: Boolean ->
                if (ok) {
                    intent.setClass(mContext, ScanActivity::class.java)
                    if (readApp.configBean.OverallSetting.ArSDK.use_ar) {
                        bundle.putString("ar_key", "")
                        bundle.putInt("ar_type", 7)
                        bundle.putString("ar_path", "")
                    }
                    intent.putExtras(bundle)
                    startActivity(intent)
                    // A BaseActivity host takes the first branch; the UserCenterActivity branch is
                    // reached only by a host that is not a BaseActivity.
                    val mContext = this.mActivity
                    if (mContext is BaseActivity) {
                        mContext.AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan
                        )
                    } else if (mContext is UserCenterActivity) {
                        mContext.AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan
                        )
                    }
                }
            },
            Manifest.permission.CAMERA
        )
    }

    private fun openInvitePage() {
        // Defaults are used when no account is stored: an empty code and 0 invites are passed to
        // InviteUtils.getInviteUrl.
        var inviteCode = ""
        var inviteNum = 0
        val account = getAccount()
        if (account != null) {
            inviteCode = account.inviteCode
            inviteNum = account.inviteNum
        }

        val bundle = Bundle()
        val intent = Intent()
        bundle.putString(
            "url",
            InviteUtils.getInviteUrl(
                inviteCode,
                inviteNum
            )
        )
        bundle.putString(
            "columnName",
            resources.getString(R.string.share_invite_code)
        ) //标题
        bundle.putString("isInviteCode", "1")
        intent.putExtras(bundle)
        intent.setClass(
            mContext,
            HomeInviteCodeWebViewActivity::class.java
        )
        startActivity(intent)
    }

    private fun openMemberCollect() {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isBlocked()) return
        // Login-checked collect page: mctype 4, labelled in analytics with
        // navigation_left_collect.
        if (!AppState.isLoggedIn || getAccount() == null) {
            LoginGuideDialog(activity, context, null)
        } else {
            intent.setClass(mContext, MyMemberCenterActivity::class.java)
            bundle.putInt("mctype", 4)
            intent.putExtras(bundle)
            startActivity(intent)
            val act = activity
            if (act is HomeActivity) {
                act.AnalysisColumnClickCount(
                    "tab_function",
                    "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect
                )
            } else if (act is UserCenterActivity) {
                act.AnalysisColumnClickCount(
                    "tab_function",
                    "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect
                )
            }
        }
    }

    private fun openTopicPlus() {
        val intent = Intent()

        val bundle = Bundle()
        if (ClickGuard.isBlocked()) return
        if (!AppState.isLoggedIn || getAccount() == null) {
            LoginGuideDialog(activity, context, null)
        } else {
            intent.setClass(mContext, MyTopicPlusHomeActivity::class.java)
            // The column name comes from interaction_my_topic_plus while analytics is labelled
            // with navigation_left_comment.
            bundle.putString(
                "columnName",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus
            )
            bundle.putString("myTopicTitle", "我的话题")
            bundle.putInt("mctype", 1)
            intent.putExtras(bundle)
            startActivity(intent)
            val act = activity
            if (act is HomeActivity) {
                act.AnalysisColumnClickCount(
                    "left_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
            } else if (act is UserCenterActivity) {
                act.AnalysisColumnClickCount(
                    "left_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
            }
        }
    }

    //我的评论
    fun openCommentPage(intent: Intent, bundle: Bundle) {
        // The caller's intent and bundle are filled and used directly; a login and a stored
        // account are required, otherwise the login guide is shown.
        if (ClickGuard.isBlocked()) return
        if (!AppState.isLoggedIn || getAccount() == null) {
            LoginGuideDialog(activity, context, null)
        } else {
            intent.setClass(mContext, MyMemberCenterActivity::class.java)
            bundle.putInt("mctype", 1)
            intent.putExtras(bundle)
            startActivity(intent)

            val act = activity
            if (act is HomeActivity) {
                act.AnalysisColumnClickCount(
                    "left_function",
                    "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment
                )
            } else if (act is UserCenterActivity) {
                act.AnalysisColumnClickCount(
                    "left_function",
                    "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment
                )
            }
        }
    }

    //阅读历史(课程、书籍)
    fun openReadHistory(historyType: String, name: String) {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isBlocked()) return
        if (!AppState.isLoggedIn || getAccount() == null) {
            LoginGuideDialog(activity, context, null)
        } else {
            // NewsListActivity gets isReadHistoryClassBook true, the historyType, the title and a
            // Column whose columnId is -1; the book shortcut, for example, sends historyType "2"
            // and its own title.
            intent.setClass(mContext, NewsListActivity::class.java)

            bundle.putBoolean("isReadHistoryClassBook", true)
            bundle.putString("historyType", historyType)
            bundle.putString("titleName", name)
            val column = Column()
            column.columnId = -1
            bundle.putSerializable("column", column)

            intent.putExtras(bundle)
            startActivity(intent)
            val act = activity
            if (act is HomeActivity) {
                act.AnalysisColumnClickCount(
                    "left_function",
                    "home_tab_select_click",
                    name
                )
            } else if (act is UserCenterActivity) {
                act.AnalysisColumnClickCount(
                    "left_function",
                    "home_tab_select_click",
                    name
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onComplete(platform: Platform, i: Int, res: HashMap<String, Any>) {
        // Callbacks are ignored unless isAuthorizing is set, which authorizePlatform does before
        // calling showUser.
        if (isAuthorizing) {
            // Progress messages go out only for the user-info action: completion first, then
            // logging-in text naming QQ, Weibo or WeChat by string resource, or the raw platform
            // name for any other platform.
            if (i == Platform.ACTION_USER_INFOR) {
                EventBus.getDefault().post(EventMessage(msgAuthComplete, resources.getString(R.string.auth_complete)))
                var strLogining: String? = ""
                if (QZone.NAME == platform.name) {
                    strLogining = resources.getString(R.string.ssdk_qq)
                } else if (SinaWeibo.NAME == platform.name) {
                    strLogining = resources.getString(R.string.ssdk_sinaweibo)
                } else if (Wechat.NAME == platform.name) {
                    strLogining = resources.getString(R.string.weixin)
                } else {
                    strLogining = platform.name
                }
                EventBus.getDefault().post(EventMessage(msgLogining, resources.getString(R.string.logining, strLogining)))
            }
            Logger.d(TAG, "res===$res")
            Logger.d(TAG, "User Name===" + platform.db.userName)
            Logger.d(TAG, "User ID===" + platform.db.userId)
            // The label comes from a case-sensitive substring of platform.toString(); "facebook"
            // is lowercase here and must equal the branch name in handleAuthorizedUser.
            if (platform.toString().contains("SinaWeibo")) {
                platformName = "SinaWeibo"
            } else if (platform.toString().contains("QZone")) {
                platformName = "QZone"
            } else if (platform.toString().contains("Wechat")) {
                platformName = "Wechat"
            } else if (platform.toString().contains("facebook")) {
                platformName = "facebook"
            }
            // Any action reaching this point while isAuthorizing is true starts the server login,
            // not only ACTION_USER_INFOR.
            handleAuthorizedUser(platformName, res, platform.db.userId)
        }
    }

    override fun onError(platform: Platform, i: Int, t: Throwable) {
        // Only user-info errors reset state and post msgAuthError; the stack trace is printed for
        // every error.
        if (i == Platform.ACTION_USER_INFOR) {
            isAuthorizing = false
            isAuthorizeQQ = false
            isAuthorizeSina = false
            isAuthorizeWechat = false
            isAuthorizeFacebook = false
            determinateDialogCancel()
            EventBus.getDefault().post(EventMessage(msgAuthError, resources.getString(R.string.auth_error)))
        }
        t.printStackTrace()
    }

    /**
     * authorize
     * @param plat
     * @param authorizeTag
     */
    private fun authorizePlatform(plat: Platform, authorizeTag: String?) {
        // isAuthorizing is set before the request so onComplete accepts its callback.
        isAuthorizing = true
        Logger.d(TAG, "authorize执行了")
        Logger.d(TAG, "plat==$plat-authorize-$authorizeTag")
        // The tag string picks the flag; only the Facebook tag is compared ignoring case, and an
        // unknown tag sets no per-platform flag.
        if (authorizeTag == "isAuthorizeQQ") {
            isAuthorizeQQ = true
        } else if (authorizeTag == "isAuthorizeSina") {
            isAuthorizeSina = true
        } else if (authorizeTag == "isAuthorizeWechat") {
            isAuthorizeWechat = true
        } else if (authorizeTag.equals("isAuthorizeFacebook", ignoreCase = true)) {
            isAuthorizeFacebook = true
        }

        //验证之前清除所有账号
        plat.removeAccount(true)
        // This fragment receives the callbacks; showUser(null) requests the current user's
        // profile, which comes back through onComplete, onError or onCancel with action
        // ACTION_USER_INFOR.
        plat.setPlatformActionListener(this)
        plat.SSOSetting(false)
        plat.showUser(null)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // isAuthorizing is cleared so ShareSDK callbacks arriving after destruction are ignored by
        // onComplete.
        determinateDialogCancel()
        isAuthorizing = false
        //注销该事件
        EventBus.getDefault().unregister(this)
    }

    /**
     * LoginView callbacks with no behaviour in this fragment.
     */
    public override fun hideLoading() {

    }

    public override fun showLoading() {

    }

    public override fun showNetError() {

    }

    public override fun showError(msg: String?) {

    }

    /**
     * Visibility callbacks from the base fragment, with no behaviour here.
     */
    override fun onUserVisible() {

    }

    override fun onFirstUserVisible() {

    }

    override fun onUserInvisible() {

    }

    /**
     * Checked by determinateDialogCancel, which does not dismiss while it is true; loginComplete
     * resets it to false on every outcome.
     */
    private var isLoginDialogShow = false

    //修改头像和积分
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshLoginInfo(event: EventMessage.UserLoginEvent) {
        // The event is not removed after handling, so each registration replays the last login;
        // refreshHeader still requires AppState.isLoggedIn to show the account.
        refreshHeader(event.account)
    }

    /**
     * When an account is stored but AppState says logged out, refreshHeader clears the score text
     * and the lines below write it back from the stored account.
     */
    fun refreshScores() {
        val account = getAccount()


        //刷新菜单栏
        refreshHeader(account)

        if (account != null) {
            hasAccount = true
            val integral = account.scores
            requireView().findViewById<TypefaceTextView>(R.id.user_header_jifen_tv)
                .text = readApp.configBean.OverallSetting.scoreMallUnit + "：" + integral
            // The uid is recorded for analytics each time the scores are refreshed with a stored
            // account.
            AnalyticsHelper.getInstance().setUserId("" + account.uid)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: EventMessage.UpdateUserInfoEvent) {
        // The uid is recorded only when the event reports an update; the sticky event is removed
        // either way so it is not replayed.
        if (event.updated && userAccount != null) {
            Logger.d(TAG, TAG + "-update user info")
            AnalyticsHelper.getInstance().setUserId("" + userAccount.uid)
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    private var hasAccount = false
    private fun showAuthorizingDialog(title: String) {
        // Non-cancelable indeterminate progress dialog in the theme color and the app typeface;
        // the reference is overwritten on each call.
        determinateDialog = com.galvovex.fendou.widget.materialdialogs.MaterialDialog.Builder(mActivity)
            .content(title)
            .cancelable(false)
            .widgetColor(themeColor)
            .progress(true, 0)
            .typeface(
                ReaderApplication.getInstace().getTypeface(),
                ReaderApplication.getInstace().getTypeface()
            )
            .show()
    }

    private fun handleAuthorizedUser(platformName: String, hashMap: HashMap<String, Any>?, platformUserId: String) {
        // Login flags are set before the map is checked, so a null or empty profile map returns
        // with AppState saying logged in but no server login started.
        AppState.isLoggedIn = true
        AppState.isLoginSuccess = true


        if (hashMap == null || hashMap.isEmpty()) {
            return
        }

        var nickName = ""
        var userPhoto = ""
        var unionId = ""
        var openType = ""
        // openType is sent as uType: "1" Weibo, "2" QZone, "3" WeChat, "4" facebook; an unmatched
        // name leaves type, nickname and photo empty. Only WeChat reads a unionid.
        when (platformName) {
            "SinaWeibo" -> {
                openType = "1"
                nickName = MapUtils.getString(hashMap, "name")
                userPhoto = MapUtils.getString(hashMap, "avatar_large")
            }
            "QZone" -> {
                openType = "2"
                nickName = MapUtils.getString(hashMap, "nickname")
                userPhoto = MapUtils.getString(hashMap, "figureurl_qq_2")
            }
            "Wechat" -> {
                openType = "3"
                nickName = MapUtils.getString(hashMap, "nickname")
                userPhoto = MapUtils.getString(hashMap, "headimgurl")
                unionId = MapUtils.getString(hashMap, "unionid")
            }
            "facebook" -> {
                openType = "4"
                nickName = MapUtils.getString(hashMap, "nickname")
                userPhoto = MapUtils.getString(hashMap, "headimgurl")
            }
        }

        Logger.d(TAG, "NICKNAME===$nickName,userPhoto===$userPhoto,userId===$platformUserId")
        // The platform user id and unionid are stored in ThirdLoginManager before the presenter
        // call; the photo URL travels separately from the parameter map.
        ThirdLoginManager.getInstance().setThirdUserId(platformUserId)
        ThirdLoginManager.getInstance().setUnionId(mActivity, unionId)
        presenter?.thirdLogin(buildLoginParams(openType, nickName, platformUserId, unionId), userPhoto)
    }

    fun buildLoginParams(type: String, nickName: String, userId: String, unionid: String): HashMap<String, String> {
        // For type "3", nickname "nick", userId "abc" and unionid "u1" the map holds sid fdzzs,
        // code abc, uType 3, nickName nick, owncity from CityUtils and unionid u1; any other type
        // omits unionid.
        val params = HashMap<String, String>()
        params["sid"] = "fdzzs"
        params["code"] = userId
        // Side effect on every call: the platform user id is cached under thirdCode.
        mCache.put(
            "thirdCode",
            userId
        )
        params["uType"] = type
        params["nickName"] = nickName
        params["owncity"] = CityUtils.getCity()
        if (type == "3") {
            params["unionid"] = unionid
        }
        return params
    }

    private fun determinateDialogCancel() {
        // Dismisses only a dialog that is showing and only while isLoginDialogShow is false; the
        // reference itself is kept.
        if (determinateDialog != null) {
            if (determinateDialog!!.isShowing && !isLoginDialogShow) {
                determinateDialog!!.dismiss()
            }
        }
    }
}
