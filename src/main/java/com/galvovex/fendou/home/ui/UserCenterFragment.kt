/*
 * Builds the user-centre screen. The screen is a ListView of configurable menu rows under a header
 * that shows the account (avatar, nickname, score, remuneration), a paged grid of top tabs and an
 * optional horizontal strip, and each tap goes to a screen or web page. initViews runs initTabData
 * to parse config strings of the form name,icon,show,order into sorted tab lists, builds the row
 * adapter, lets olderVersionSwitch inflate the header and wire its listeners, then fills in the
 * stored account. Sticky EventBus events for score, login and logout redraw the header through
 * updateAccountView, and a picture event sets the avatar directly. Third-party login runs onClick,
 * authorizePlatform, ShareSDK's onComplete, handleUserInfo, HomePresenter.thirdLogin and
 * loginComplete, sharing the authorizing and per-platform pending flags.
 */
package com.galvovex.fendou.home.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvovex.common.util.ThemeUtils
import com.galvovex.common.util.Logger
import com.galvovex.fendou.R
import com.galvovex.fendou.ReaderApplication
import com.galvovex.fendou.activites.ui.MyActivitesContainerActivity
import com.galvovex.fendou.api.ApiConfig
import com.galvovex.fendou.audio.download.DownloadActivity
import com.galvovex.fendou.auth.AppState
import com.galvovex.fendou.auth.AuthGuard
import com.galvovex.fendou.auth.sign.SignUtils
import com.galvovex.fendou.baoliao.ui.BaoLiaoActivity
import com.galvovex.fendou.base.BaseActivity
import com.galvovex.fendou.base.BaseFragment
import com.galvovex.fendou.bean.ConfigBean
import com.galvovex.fendou.bean.NewColumn
import com.galvovex.fendou.common.AnalyticsHelper
import com.galvovex.fendou.common.BlockUtils
import com.galvovex.fendou.common.EventMessage
import com.galvovex.fendou.common.InviteUtils
import com.galvovex.fendou.common.MapUtils
import com.galvovex.fendou.common.reminder.ReminderManager
import com.galvovex.fendou.creation.views.CreationUserActivity
import com.galvovex.fendou.dialog.LoginGuideDialog
import com.galvovex.fendou.digital.callback.CommCallback
import com.galvovex.fendou.digital.paper.helper.DigitalPagerOpener
import com.galvovex.fendou.digital.util.ClickGuard
import com.galvovex.fendou.home.ui.adapter.ChannelGridAdapter
import com.galvovex.fendou.home.ui.adapter.UserHorizontalAdapter
import com.galvovex.fendou.home.ui.adapter.UserTabAdapter
import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity
import com.galvovex.fendou.jifenMall.CreditActivity
import com.galvovex.fendou.login.presenter.HomePresenter
import com.galvovex.fendou.login.presenter.ThirdLoginManager
import com.galvovex.fendou.login.view.LoginView
import com.galvovex.fendou.memberCenter.beans.Account
import com.galvovex.fendou.memberCenter.beans.AccountBaseInfo
import com.galvovex.fendou.memberCenter.ui.AboutActivity
import com.galvovex.fendou.memberCenter.ui.MyMemberCenterActivity
import com.galvovex.fendou.memberCenter.ui.SettingActivity
import com.galvovex.fendou.political.ui.MyPoliticalListActivity
import com.galvovex.fendou.push.PushHistoryListActivity
import com.galvovex.fendou.search.ui.SearchNewsActivity
import com.galvovex.fendou.socialHub.MySocialActivity
import com.galvovex.fendou.socialHub.SocialHubHelper
import com.galvovex.fendou.socialHub.data.SocialModuleLoader
import com.galvovex.fendou.systemMsg.SystemMsgActivity
import com.galvovex.fendou.topicPlus.ui.MyTopicPlusHomeActivity
import com.galvovex.fendou.util.AppUtils
import com.galvovex.fendou.util.CityUtils
import com.galvovex.fendou.util.DensityUtils
import com.galvovex.fendou.util.ShapeUtils
import com.galvovex.fendou.util.StringUtils
import com.galvovex.fendou.welcome.beans.ConfigResponse
import com.galvovex.fendou.welcome.presenter.MaidianPresenter
import com.galvovex.fendou.widget.CustomRoundView
import com.galvovex.fendou.widget.WaveView
import com.galvovex.fendou.widget.materialdialogs.MaterialDialog
import com.galvovex.fendou.widget.shadowLayout.ShadowLayout
import com.google.gson.Gson
import com.hjq.toast.Toaster

import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_user_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the click listener for the phone and social-login icons, as the LoginView that
 * HomePresenter reports login results to, and as the ShareSDK PlatformActionListener that receives
 * authorization results started by authorizePlatform.
 */
class UserCenterFragment : BaseFragment(), View.OnClickListener, LoginView,
    PlatformActionListener {
    /**
     * Avatar view. olderVersionSwitch assigns it from the header each time it rebuilds, and in the
     * non-alt layout a later lookup of top_tab_head replaces the first one. Listeners and Glide
     * loads therefore go to whichever view was found last.
     */
    private var headImage: ImageView? = null
    private var facebookIcon: ImageView? = null
    /**
     * Nickname view, reassigned on every header rebuild like headImage. getUserJiFenScore and
     * updateAccountView write a truncated name here, and the details text forwards its clicks to
     * it.
     */
    private var nickname_tv: TextView? = null
    /**
     * Set to true by refreshScoreDisplay once a stored account is found; nothing in this class
     * resets it.
     */
    private var hasAccount: Boolean = false
    private var scoreText: TextView? = null //积分
    private var remunerationText: TextView? = null //稿酬
    private var detailsText: TextView? = null
    /**
     * The shadow image and text are shown together when AppState settings report showShadow and
     * hidden together otherwise, by updateAccountView on its logged-in path.
     */
    private var shadowImage: ImageView? = null
    private var shadowText: TextView? = null
    /**
     * Looked up only in the non-alt header, so every access is wrapped in a !useAltLayout check.
     */
    private var auditingIcon: View? = null
    private var nameTagImage: ImageView? = null

    /**
     * Header currently attached to the list. olderVersionSwitch removes it before inflating a
     * replacement, so the list never carries two headers.
     */
    private var headerView: View? = null

    /**
     * Adapter for the menu rows below the header. It is given the visible left tabs and receives
     * interaction counts from getUserJiFenScore, or null on logout.
     */
    private var tabAdapter: UserTabAdapter? = null

    /**
     * Labels for the login options. They are looked up only in the non-alt header, and the alt
     * branch touches them through safe calls.
     */
    private var phoneText: TextView? =
        null
    private var qqText: TextView? =
        null
    private var wechatText: TextView? =
        null
    private var sinaText: TextView? =
        null
    private var facebookText: TextView? =
        null
    /**
     * Three mutually exclusive header states. updateAccountView shows loggedInLayout when there is
     * an account and AppState.isLoggedIn is true, and newLoginLayout otherwise; it hides
     * noLoginLayout in both cases.
     */
    private var loggedInLayout: LinearLayout? = null
    private var newLoginLayout: LinearLayout? = null
    private var noLoginLayout: LinearLayout? = null
    /**
     * Read from the "fromLeftInto" argument; when true, the top tab card gets an extra 35dp top
     * margin.
     */
    private var fromLeft: Boolean = false
    /**
     * Chooses the alternate header layout, skips building the top tab grid, and decides whether
     * score labels end in " >". It is set once in initViews before anything that reads it.
     */
    private var useAltLayout = false
    /**
     * Progress dialog shown while a social authorization runs. showAuthDialog builds a new one on
     * each login tap and dismissAuthDialog closes it.
     */
    private var authDialog: MaterialDialog? = null
    private val tag = "HomeUserCenterFragmentK"
    /**
     * Type codes carried by the EventMessage posts from the ShareSDK callbacks, so subscribers can
     * tell the logging-in, cancelled, failed and completed stages apart.
     */
    private val loggingEventType = 2
    private val cancelEventType = 3
    private val errorEventType = 4
    private val completeEventType = 5
    /**
     * Platform label derived in onComplete from platform.toString(); it keeps its previous value
     * when none of the four names match.
     */
    private var platformName: String = ""
    /**
     * Cleared at the end of loginComplete; dismissAuthDialog closes the dialog only while this is
     * false.
     */
    private var loginPending: Boolean = false
    /**
     * True from authorizePlatform until a cancel, error, logout or destroy clears it; onComplete
     * ignores results while it is false.
     */
    private var authorizing = false
    private var loginPresenter: HomePresenter? = null
    private var policyPresenter: MaidianPresenter? = null
    /**
     * Per-platform guards. While one is set, another tap on that icon shows the login_waiting
     * toast instead of starting a second authorization. They are cleared by onCancel, onError, a
     * failed loginComplete and loginout.
     */
    private var qqAuthPending = false
    private var sinaAuthPending: Boolean = false
    private var wechatAuthPending: Boolean = false
    private var facebookAuthPending: Boolean = false
    /**
     * Mirrors FenceSetting.open_remuneration once the non-alt header is built. Until then it stays
     * true, so getUserJiFenScore writes the remuneration label.
     */
    private var remunerationOpen: Boolean = true
    /**
     * uType of the last third-party login, "1" to "4". handleUserInfo sets it and loginComplete
     * maps it back to a platform name for the login_app event.
     */
    private var loginTypeCode: String = ""
    /**
     * Remuneration link and unit, both copied from the JiFen event's userReward. The remuneration
     * label opens RemunerationActivity only once rewardUrl is non-empty.
     */
    private var rewardUrl = ""
    private var rewardUnit = "金币"
    private var topPagerAdapter: TopTabPagerAdapter? = null
    /**
     * Visible top tabs in sorted order; grid clicks index into it from the page number and the
     * position.
     */
    private var homeTopTabs = ArrayList<HomeTabItem>()
    private var interactionEntity: AccountBaseInfo.InteractionEntity? = null
    /**
     * allLeftTabs holds every parsed menu row in sorted order, and leftTabs only those whose show
     * field is "1" or "2". The list adapter and the row click handler both use leftTabs.
     */
    private var allLeftTabs = ArrayList<HomeTabItem>()
    private var leftTabs = ArrayList<HomeTabItem>()
    /**
     * horizontalItems collects the configured strip entries with their drawable ids and is sorted;
     * horizontalTabs receives a copy that the strip adapter shows.
     */
    private var horizontalItems = ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean>()
    private var horizontalTabs = ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean>()
    /**
     * Every parsed top tab, shown or not, before filtering into homeTopTabs.
     */
    private var topTabCandidates = ArrayList<HomeTabItem>()
    /**
     * Top tabs per grid page; with gridColumns at 5, a full page holds two rows.
     */
    private var topTabPageSize = 10
    private var gridColumns = 5
    /**
     * Default names used to match grid clicks. initTabData replaces all of them except
     * creationTabName with the first comma field of the matching config string.
     */
    private var collectTabName = "收藏"
    private var contributeTabName = "投稿"
    private var activityTabName = "活动"
    private var topicTabName = "话题"
    private var questionTabName = "问答"
    private var governmentTabName = "问政"
    private var pushTabName = "推送"
    private var circleTabName = "圈子"
    private var downloadTabName = "下载"
    private var creationTabName = "创作中心"
    /**
     * URL of the avatar last handed to Glide. The load skips both memory and disk caches, so
     * comparing with this is what stops every score event from refetching the same picture.
     */
    private var lastFaceUrl = ""
    /**
     * One GridView and one ChannelGridAdapter per top tab page, rebuilt together by
     * olderVersionSwitch; the adapters also receive interaction updates.
     */
    private val gridViews: MutableList<GridView> = ArrayList()
    private val gridAdapters: MutableList<ChannelGridAdapter> = ArrayList()
    /**
     * Nicknames longer than this are cut and given an ellipsis, so "abcdefgh" shows as
     * "abcdef...".
     */
    private var nicknameMaxLength = 6

    /**
     * Requires an arguments bundle; a null bundle throws on the !! before the default is used.
     */
    override fun readArguments(bundle: Bundle?) {
        fromLeft = bundle!!.getBoolean("fromLeftInto", false)
    }

    /**
     * Order matters here. initTabData fills leftTabs before UserTabAdapter receives it, and
     * olderVersionSwitch must inflate the header before refreshScoreDisplay writes to scoreText
     * and the other header views.
     */
    override fun initViews() {
        // Compares the site identifier with "altsite"; every later branch on useAltLayout follows
        // from this one result.
        useAltLayout = "YOUR_SITE_ID" == "altsite"
        initTabData()
        tabAdapter = UserTabAdapter(
            leftTabs,
            mContext,
            useAltLayout
        )
        user_center_mlv.adapter = tabAdapter
        // The event only carries the flag; olderVersionSwitch reads readApp.olderVersion itself
        // when choosing the layout.
        val olderVersion = readApp.olderVersion
        olderVersionSwitch(EventMessage.OlderVersionEvent(olderVersion))
        refreshScoreDisplay()
    }

    /**
     * Sticky event, removed at the end so it is applied once and not delivered again on the next
     * register. A positive addScores is added first, then a positive scores replaces the total.
     * From 100 with addScores 5 the total is 105, but if event.scores is 120 the total is 120.
     * Zero or negative fields are ignored, and so are all three when no account is stored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getUserJiFenScore(event: EventMessage.JiFenMessageEvent) {
        // Redraws the header for the stored account first, so layout visibility is right before
        // the score and reward text below are written.
        val account = getAccount()
        updateAccountView(account)
        if (account != null && event.addScores > 0) {
            account.scores = account.scores + event.addScores
        }
        if (account != null && event.scores > 0) {
            account.scores = event.scores
        }
        if (account != null && event.inviteNum > 0) {
            account.inviteNum = event.inviteNum
        }
        // Interaction counts are applied even when no account is stored.
        if (event.interaction != null) {
            interactionEntity = event.interaction
            tabAdapter!!.updateInteraction(event.interaction)
            // Each page adapter of the top tab grid gets the same counts as the row adapter.
            if (gridAdapters != null && gridAdapters.size > 0) {
                for (i in gridAdapters.indices) {
                    gridAdapters[i].updateInteraction(event.interaction)
                }
            }
        }
        if (account != null) {
            // Shows the score followed by the mall unit, plus " >" outside the alt layout. After
            // an addScores of 5 on 100, this shows the formatted 105 followed by scoreMallUnit.
            scoreText!!.text = (StringUtils.formatScore(account.scores)
                    + readApp.configBean.OverallSetting.scoreMallUnit
                    + if (!useAltLayout) " >" else "")
            // Reward fields are read only while remuneration is enabled, and userReward must then
            // be non-null because the !! throws otherwise. With canApplyRewardCount 3 and unit 金币,
            // the label reads "3金币 >".
            if (remunerationOpen) {
                rewardUnit = event.userReward.rewardUnit
                rewardUrl = event.userReward.userRewardUrl
                remunerationText!!.text =
                    "${event.userReward!!.canApplyRewardCount}$rewardUnit${if (useAltLayout) "" else " >"}"
            }
            if (account.nickName.length > nicknameMaxLength) {
                val subName = account.nickName.toString().substring(0, nicknameMaxLength)
                nickname_tv!!.text = "$subName..."
            } else {
                nickname_tv!!.text = account.nickName
            }
            // setCompoundDrawables draws a drawable with its own bounds, so the bounds are set to
            // the intrinsic size first; without that, the verified badge would have zero size.
            val verifiedDrawable = resources.getDrawable(R.drawable.auditing_name_icon_new)
            verifiedDrawable.setBounds(0, 0, verifiedDrawable.intrinsicWidth, verifiedDrawable.intrinsicHeight)
            //判断是否有申请加V资格
            nickname_tv!!.setCompoundDrawables(null, null, if (AppState.getSettings().isVerified && AppState.isLoggedIn) verifiedDrawable else null, null)

            // Loads only when the URL changed since the last load; the placeholder shows until
            // Glide finishes.
            if (account.faceUrl != lastFaceUrl) {
                Glide.with(mContext)
                    .load(account.faceUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.sub_normal_icon11)
                    .into(headImage!!)
                // In one-key gray mode the avatar is desaturated after the load is queued.
                if (readApp.isOneKeyGray) {
                    ThemeUtils.applyGray(headImage)
                }
            }
            // Recorded even when unchanged, so repeated events with the same URL never reload the
            // picture.
            lastFaceUrl = account.faceUrl
        } else {
            // Without an account only the verified badge is removed; the other header text is left
            // to updateAccountView.
            nickname_tv!!.setCompoundDrawables(null, null, null, null)
        }
        // Writes the account, if any, back as JSON so the adjusted score and invite count persist
        // past this event.
        if (account != null) saveAccountJson(Gson().toJson(account))
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Switches the header between its logged-in and logged-out states and refreshes the name,
     * badge, score, avatar, shadow and tag views. It needs the header views from
     * olderVersionSwitch, since they are dereferenced with !!. The logged-in path requires both a
     * non-null account and AppState.isLoggedIn.
     */
    fun updateAccountView(account: Account?) {
        if (account != null && AppState.isLoggedIn) {
            newLoginLayout!!.visibility = View.GONE
            noLoginLayout!!.visibility = View.GONE
            loggedInLayout!!.visibility = View.VISIBLE
            if (account.nickName.length > nicknameMaxLength) {
                val subName = account.nickName.toString().substring(0, nicknameMaxLength)
                nickname_tv!!.text = "$subName..."
            } else {
                nickname_tv!!.text = account.nickName
            }
            val verifiedDrawable = resources.getDrawable(R.drawable.auditing_name_icon_new)
            verifiedDrawable.setBounds(0, 0, verifiedDrawable.intrinsicWidth, verifiedDrawable.intrinsicHeight)
            //判断是否有申请加V资格
            nickname_tv!!.setCompoundDrawables(null, null, if (AppState.getSettings().isVerified && AppState.isLoggedIn) verifiedDrawable else null, null)
            scoreText!!.text = (StringUtils.formatScore(account.scores)
                    + readApp.configBean.OverallSetting.scoreMallUnit
                    + if (!useAltLayout) " >" else "")
            // An empty faceUrl leaves both the avatar and lastFaceUrl unchanged.
            if (!StringUtils.isEmpty(account.faceUrl)) {
                // When readApp.isAgreeWifiLoadPic is false, the placeholder is shown instead of
                // loading the picture.
                if (!readApp.isAgreeWifiLoadPic) {
                    headImage!!.setImageDrawable(mContext.resources.getDrawable(R.drawable.sub_normal_icon11))
                } else {
                    if (account.faceUrl != lastFaceUrl) {
                        Glide.with(mContext)
                            .load(account.faceUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.sub_normal_icon11)
                            .into(headImage!!)
                        if (readApp.isOneKeyGray) {
                            ThemeUtils.applyGray(headImage)
                        }
                    }
                }
                lastFaceUrl = account.faceUrl
            }
            //判断显示阴影
            if (AppState.getSettings().showShadow) {
                shadowImage!!.visibility = View.VISIBLE
                shadowText!!.visibility = View.VISIBLE
                if (!useAltLayout) {
                    auditingIcon!!.visibility = View.VISIBLE
                }
            } else {
                shadowImage!!.visibility = View.GONE
                shadowText!!.visibility = View.GONE
                if (!useAltLayout) {
                    auditingIcon!!.visibility = View.GONE
                }
            }
            // The name tag follows isVerified alone, while the nickname badge above also needs
            // AppState.isLoggedIn.
            if (AppState.getSettings().isVerified) {
                nameTagImage!!.visibility = View.VISIBLE
            } else {
                nameTagImage!!.visibility = View.GONE
            }
        } else {
            // Clearing lastFaceUrl makes the next login reload the avatar even when its URL is
            // unchanged.
            lastFaceUrl = ""
            if (!useAltLayout) {
                auditingIcon!!.visibility = View.GONE
            }
            noLoginLayout!!.visibility = View.GONE
            loggedInLayout!!.visibility = View.GONE
            newLoginLayout!!.visibility = View.VISIBLE
            headImage!!.setImageDrawable(mContext.resources.getDrawable(R.drawable.sub_normal_icon11))
            nickname_tv!!.setCompoundDrawables(null, null, null, null)
            // Interaction counts are cleared from every adapter and the stored entity is dropped,
            // so the active-row screen then opens without the interaction extra.
            tabAdapter?.updateInteraction(null)
            if (gridAdapters != null && gridAdapters.size > 0) {
                for (i in gridAdapters.indices) {
                    gridAdapters[i].updateInteraction(null)
                }
            }
            interactionEntity = null
        }
        // Outside the alt layout, the logged-out state replaces the nickname, score and
        // remuneration text with fixed prompts. This check looks only at AppState.isLoggedIn.
        if (!useAltLayout) {
            if (AppState.isLoggedIn) {
                detailsText!!.visibility = View.VISIBLE
            } else {
                nickname_tv!!.text = "点击登录"
                scoreText!!.text = "我的积分 >"
                remunerationText!!.text = "我的稿酬 >"
                detailsText!!.visibility = View.GONE
            }
        }

    }

    /**
     * Callback from HomePresenter after the server login. A null account means failure: all
     * pending flags are reset, the login state is cleared and a failure toast is shown. Otherwise
     * the account is kept in userAccount; when loginSuccess and account.isSuccess both hold, it is
     * also cached, broadcast and checked for phone binding.
     */
    override fun loginComplete(account: Account?, loginSuccess: Boolean) {
        if (account != null) {
            userAccount = account
            AppState.isLoginSuccess = loginSuccess
            if (loginSuccess) {
                // Maps loginTypeCode back to a platform label, so "3" yields "Wechat" and an
                // unknown code yields "".
                val type = if (loginTypeCode == "2")
                    "QQ"
                else if (loginTypeCode == "1")
                    "SinaWeibo"
                else if (loginTypeCode == "3")
                    "Wechat"
                else if (loginTypeCode == "4")
                    "facebook"
                else
                    ""
                if (account.isSuccess) {
                    // The analytics event is sent only when the MaidianSDK force switch is on. For
                    // QQ the payload is {"login_type":"QQ","is_success":true}.
                    if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
                        policyPresenter = MaidianPresenter()
                        policyPresenter?.sendEvent(
                            "login_app", "{\"login_type\":\"$type\",\"is_success\":${true}}"
                        )
                    }
                    // Replaces the cached "login" entry with the new account as JSON.
                    mCache.remove("login")
                    mCache.put("login", Gson().toJson(account))
                    AppState.isLoggedIn = true
                    // Sticky, so subscribers registered later still receive it. This fragment's
                    // refreshLoginInfo also gets it and redraws the header.
                    EventBus.getDefault().postSticky(EventMessage.UserLoginEvent(account))

                    Toaster.show(
                        resources.getString(R.string.login_success)
                    )

                    dismissAuthDialog()
                    // trackLogin receives "1" for a first registration and "2" otherwise.
                    if (account.isFirstRegister)
                        AnalyticsHelper.getInstance().trackLogin("1", "0");
                    else
                        AnalyticsHelper.getInstance().trackLogin("2", "0");
                    // Reads the stored account, not the parameter, before checking phone binding
                    // and setting the analytics user id.
                    val accountN: Account? = getAccount()
                    if (accountN != null) {
                        // A uType above 0, an empty mobile number and the isMustBingPhone switch
                        // together open the phone-binding dialog.
                        if (accountN.uType > 0 && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone && StringUtils.isEmpty(accountN.mobile)) {
                            val bundle = Bundle()
                            bundle.putBoolean("isBingPhone", true)
                            bundle.putBoolean("isChangePhone", false)
                            LoginGuideDialog(mActivity, mContext, bundle, true)
                        }
                        AnalyticsHelper.getInstance().setUserId(accountN.uid.toString())
                    }
                }
                // Posted whenever loginSuccess is true, even if account.isSuccess was false.
                EventBus.getDefault().postSticky(EventMessage.LoginStateEvent(true))
            }
        } else {
            qqAuthPending = false
            sinaAuthPending = false
            wechatAuthPending = false
            facebookAuthPending = false
            AppState.isLoggedIn = false
            dismissAuthDialog()
            Toaster.show(
                resources.getString(R.string.login_fail)
            )
        }
        // Cleared on every path so that dismissAuthDialog can close the dialog afterwards.
        loginPending = false
    }

    /**
     * Sticky logout handler: stops any authorization in progress, resets the pending flags and
     * closes the dialog. If AppState already says logged out, the shared userAccount gets uid 0
     * and userID "0". updateAccountView then takes its logged-out branch, because isLoggedIn is
     * false even though the account is non-null. The event is not removed, so it is delivered
     * again on each later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun loginout(event: EventMessage.LoginOutEvent) {
        authorizing = false
        qqAuthPending = false
        sinaAuthPending = false
        wechatAuthPending = false
        facebookAuthPending = false
        dismissAuthDialog()
        //退出登录
        if (!AppState.isLoggedIn) {
            userAccount.uid = 0
            userAccount.userID = "0"
            userAccount.isSuccess = false
        }
        updateAccountView(userAccount)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rebuilds the list header for the current layout and older-version setting, re-finds every
     * header view, attaches the click listeners and applies gray and dark styling. It runs from
     * initViews and again on each OlderVersionEvent, so every view field and listener set here is
     * replaced on each call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun olderVersionSwitch(event: EventMessage.OlderVersionEvent?) {
        if (headerView != null) {
            user_center_mlv.removeHeaderView(headerView)
        }

        // The alt header has no tab grid or horizontal strip; only its two divider lines take the
        // theme color in gray mode.
        if (useAltLayout) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.view_user_header_sy, null)

            val line1 = headerView!!.findViewById<View>(R.id.line_111)
            val line2 = headerView!!.findViewById<View>(R.id.line_222)
            if (readApp.isOneKeyGray) {
                line1.setBackgroundColor(themeColor)
                line2.setBackgroundColor(themeColor)
            }

        } else {
            // The older-version flag picks between two header layouts.
            headerView = LayoutInflater.from(mContext).inflate(
                if (readApp.olderVersion) R.layout.view_user_header_older_new else R.layout.view_user_header_new,
                null
            )

            detailsText = headerView!!.findViewById(R.id.top_tab_user_details)
            remunerationText = headerView!!.findViewById(R.id.top_tab_right_remuneration_tv)

            val topTab_layout = headerView!!.findViewById<ShadowLayout>(R.id.top_tabLayout)
            val shadowLayout = headerView!!.findViewById<ShadowLayout>(R.id.shadow_layout)

            val viewPager = headerView!!.findViewById<ViewPager>(R.id.view_pager)
            val indicatorLayout = headerView!!.findViewById<LinearLayout>(R.id.indicator_layout)
            val indicator1 = headerView!!.findViewById<ImageView>(R.id.indicator1)
            val indicator2 = headerView!!.findViewById<ImageView>(R.id.indicator2)
            var top_view = headerView!!.findViewById<CustomRoundView>(R.id.top_bg_view)

            val horizontalScollView = headerView!!.findViewById<RecyclerView>(R.id.horizontalScollView)

            top_view.setColor(themeColor)


            // An empty strip hides its whole card.
            if (horizontalTabs.size == 0) {
                shadowLayout.visibility = View.GONE
            } else {
                // Posted so it runs after layout, when the RecyclerView has a measured width; the
                // adapter is given that width.
                horizontalScollView.post {
                    val width = horizontalScollView.width

                    val linearLayoutManager =
                        LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                    horizontalScollView.layoutManager = linearLayoutManager
                    val horizontalAdapter = UserHorizontalAdapter(horizontalTabs, mContext, width)
                    horizontalScollView.adapter = horizontalAdapter

                    // Routes by the item's icon name. The cert item opens the coupon page, the
                    // credit item reuses the score label's click, and anything else is routed by
                    // its function string. Taps blocked by ClickGuard are dropped.
                    horizontalAdapter.setOnItemClickListener { view: View?, position: Int, item: ConfigBean.UserCenterSettingBean.HorizontalTabItemBean ->
                        val intent: Intent
                        val bundle: Bundle
                        val url = item.function
                        val icon = item.icon

                        if (icon.contains("icon_tab_cert")) {
                            if (ClickGuard.isBlocked()) {
                                return@setOnItemClickListener
                            } else {
                                intent = Intent()
                                bundle = Bundle()

                                // Without a login or a stored account, the login guide is shown
                                // instead.
                                if (!AppState.isLoggedIn || getAccount() == null) {
                                    LoginGuideDialog(activity, context, null)
                                } else {
                                    val uid = getAccount().uid

                                    try {
                                        bundle.putString(
                                            "url",
                                            "https://h5.service.example/api/".replace("api/", "", false) + "wenjuan/myCoupon?sid=YOUR_SITE_ID&uid=" + uid + "&sign=" + SignUtils.sign(
                                                "YOUR_SIGN_KEY",
                                                "YOUR_SITE_ID$uid"
                                            )
                                        )
                                    } catch (e: GeneralSecurityException) {
                                        e.printStackTrace()
                                    }

                                    bundle.putString("columnName", getString(R.string.my_duanhuanquan))
                                    intent.putExtras(bundle)
                                    intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
                                    startActivity(intent)

                                    (activity as BaseActivity).AnalysisColumnClickCount(
                                        "my_interaction",
                                        "my_interaction_click",
                                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_duihuanquan
                                    )
                                }
                            }
                        }
                        else if (icon.contains("icon_tab_credit")) {
                            // Delegates to the score label, so the login check and score URL stay
                            // in one place.
                            scoreText!!.performClick()
                        } else {
                            if (ClickGuard.isBlocked()) {
                                return@setOnItemClickListener
                            } else {
                                intent = Intent()
                                bundle = Bundle()
                                // Requires a login; otherwise the login guide is shown.
                                if (AppState.isLoggedIn && getAccount() != null) {
                                    val uid = getAccount().uid

                                    try {
                                        bundle.putString("url", url)
                                    } catch (e: GeneralSecurityException) {
                                        e.printStackTrace()
                                    }
                                    bundle.putString("columnName", item.name)
                                    intent.putExtras(bundle)

                                    // The order of checks decides the target. A full URL opens
                                    // through openUrl, and a value containing "duiba" opens
                                    // CreditActivity. A value containing "小鹅通" swaps in the
                                    // configured app home URL, and anything else opens the service
                                    // web view with the raw value.
                                    if (StringUtils.isUrl(url)) {
                                        StringUtils.openUrl(url, mContext, true, null)
                                    } else if (url.contains("duiba")) {
                                        intent.setClass(mContext, CreditActivity::class.java)
                                        startActivity(intent)
                                    } else if (url.contains("小鹅通")) {
                                        // Overwrites the url put earlier with the app home URL
                                        // from the config response.
                                        bundle.putString(
                                            "url",
                                            readApp.configresponse.getXiaoe().getApp_home_url()
                                        )
                                        intent.putExtras(bundle)
                                        intent.setClass(mContext, XiaoETongWebViewActivity::class.java)
                                        startActivity(intent)
                                    } else {
                                        intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
                                        startActivity(intent)
                                    }

                                    (activity as BaseActivity).AnalysisColumnClickCount(
                                        "my_interaction",
                                        "my_interaction_click",
                                        item.name
                                    )
                                } else {
                                    LoginGuideDialog(activity, context, null)
                                }
                            }
                        }
                    }
                }
            }

            if (readApp.isDarkMode) {
                shadowLayout.setLayoutBackground(resources.getColor(R.color.card_bg_color_dark))
                topTab_layout.setLayoutBackground(resources.getColor(R.color.card_bg_color_dark))
            }
            // When entered from the left side, the top tab card gets a 35dp top margin.
            if (fromLeft) {
                val lp = topTab_layout.getLayoutParams() as ViewGroup.MarginLayoutParams
                lp.topMargin = DensityUtils.dp2px(mContext, 35f)
                topTab_layout.setLayoutParams(lp)
            }

            topPagerAdapter = TopTabPagerAdapter()
            viewPager.adapter = topPagerAdapter
            // The page count rounds up: 12 tabs at 10 per page give 2 pages, 10 give 1, and 0 give
            // 0, leaving the pager empty.
            val pagerCount =
                if (homeTopTabs.size % topTabPageSize == 0)
                    homeTopTabs.size / topTabPageSize
                else
                    homeTopTabs.size / topTabPageSize + 1
            // Indicators appear only with more than one page. bg1 is a theme-colored pill and bg2
            // a translucent black one; both are handed with their views to
            // IndicatorPageChangeListener.
            if (pagerCount > 1) {
                indicatorLayout.visibility = View.VISIBLE
                val bg1 =
                    ShapeUtils.createRoundDrawable(DensityUtils.dp2px(mContext, 50f), themeColor, true, 0)
                val bg2 =
                    ShapeUtils.createRoundDrawable(
                        DensityUtils.dp2px(mContext, 50f),
                        Color.parseColor("#30000000"),
                        true,
                        0
                    )
                indicator1.background = bg1
                indicator2.background = bg2
                val onPageChangeListener = IndicatorPageChangeListener(
                    indicator1,
                    bg1,
                    indicator2,
                    bg2,
                    this
                )
                viewPager.addOnPageChangeListener(onPageChangeListener)
            } else if (homeTopTabs.size <= 5) {
                // A single row of at most five tabs shrinks the card to 150dp and the background
                // view to 15dp less, 135dp. Zero tabs also land in this branch.
                val layoutParams = topTab_layout.layoutParams
                layoutParams.height = DensityUtils.dp2px(
                    context,
                    150f
                )
                topTab_layout.layoutParams = layoutParams
                val lp = top_view.layoutParams
                lp.height =
                    layoutParams.height -
                    DensityUtils.dp2px(context, 15f)
                top_view.layoutParams = lp
            }
            // Cleared before rebuilding, so adapters from a previous header no longer receive
            // interaction updates.
            gridViews.clear()
            gridAdapters.clear()
            for (index in 0 until pagerCount) {
                val gridView = GridView(mContext)
                // Each page adapter gets the full tab list plus its page index and the theme
                // color.
                val channelGridAdapter =
                    ChannelGridAdapter(mContext, homeTopTabs, index, themeColor)
                gridView.numColumns = gridColumns
                gridView.adapter = channelGridAdapter
                gridView.selector = ColorDrawable(Color.TRANSPARENT)
                gridViews.add(gridView)
                gridAdapters.add(channelGridAdapter)
                // Maps the tap back into homeTopTabs. Any page after the first adds one
                // topTabPageSize, so page 1, position 3 picks index 13.
                gridView.onItemClickListener =
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        val pageIndex = viewPager.currentItem
                        var tabIndex = 0
                        if (pageIndex > 0) tabIndex = topTabPageSize
                        tabIndex += position
                        val tab = homeTopTabs[tabIndex]
                        var intent = Intent()
                        val bundle = Bundle()
                        val title = tab.getName()
                        // Titles are compared with names parsed from config, so a tab is handled
                        // by whichever branch its first config field matches; an unmatched title
                        // does nothing.
                        if (title == creationTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent.setClass(mContext, CreationUserActivity::class.java)
                                bundle.putBoolean("openTopSwitch", true)
                                bundle.putBoolean("isSubList", true)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    "创作中心"
                                )
                            }
                        } else if (title == msgTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent.setClass(mContext, SystemMsgActivity::class.java)
                                bundle.putString("title", msgTabName)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_msg
                                )
                            }
                        } else if (title == circleTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent.setClass(mContext, MySocialActivity::class.java)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_soical
                                )
                            }
                        } else if (title == collectTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent.setClass(mContext, MyMemberCenterActivity::class.java)
                                // Collection uses mctype 4 and comments use mctype 1 on the same
                                // member-center screen.
                                bundle.putInt("mctype", 4)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_collect
                                )
                            }
                        } else if (title == commentTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent.setClass(mContext, MyMemberCenterActivity::class.java)
                                bundle.putInt("mctype", 1)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interactionmy_my_comment
                                )
                            }
                        } else if (title == contributeTabName) {
                            // Contributing is refused with a toast while an upload is in progress.
                            // Otherwise AuthGuard decides asynchronously, and the activity starts
                            // only when its callback reports true.
                            if (ReminderManager.getInstance().isUploading()) {
                                Toaster.show(
                                    resources.getString(R.string.baoliao_uploading_waiting)
                                )
                                return@OnItemClickListener
                            } else {
                                if (ClickGuard.isBlocked()) {
                                    return@OnItemClickListener
                                } else {
                                    val authGuard: AuthGuard = AuthGuard.instance()
                                    authGuard.check(mContext) { flag ->
                                        if (flag) {
                                            intent.setClass(
                                                mContext,
                                                BaoLiaoActivity::class.java
                                            )
                                            // isHomeLeft is set both here and in the matching menu
                                            // row.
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
                            }
                        } else if (title == pushTabName) {
                            // Push history opens without a login check.
                            intent = Intent()
                            intent.setClass(
                                mContext,
                                PushHistoryListActivity::class.java
                            )
                            startActivity(intent)
                            (activity as BaseActivity).AnalysisColumnClickCount(
                                "my_interaction",
                                "my_interaction_click", getString(R.string.my_push)
                            )
                        } else if (title == downloadTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent = Intent()
                                intent.setClass(mContext, DownloadActivity::class.java)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click", "我的下载"
                                )
                            }
                        } else if (title == activityTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent = Intent()
                                intent.setClass(mContext, MyActivitesContainerActivity::class.java)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    getString(R.string.my_activity)
                                )
                            }
                        } else if (title == topicTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent = Intent()
                                // The configured topic name is passed both as the column name and
                                // as the screen title.
                                bundle.putString(
                                    "columnName",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus
                                )
                                bundle.putString(
                                    "myTopicTitle",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus
                                )
                                intent.putExtras(bundle)
                                intent.setClass(mContext, MyTopicPlusHomeActivity::class.java)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus
                                )
                            }
                        } else if (title == questionTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                val uid = getAccount().uid
                                try {
                                    // Uses the same signed URL scheme as the coupon page, with
                                    // path my_ask and an extra sc parameter; a signing failure
                                    // leaves the url out.
                                    bundle.putString(
                                        "url",
                                        "https://h5.service.example/api/".replace("api/", "", false) + "my_ask?sid=YOUR_SITE_ID" +
                                                "&sc=YOUR_SITE_ID&uid=" + uid + "&sign=" + SignUtils.sign(
                                                    "YOUR_SIGN_KEY",
                                                    "YOUR_SITE_ID$uid"
                                                )
                                    )
                                } catch (e: GeneralSecurityException) {
                                    e.printStackTrace()
                                }
                                bundle.putString("columnName", getString(R.string.my_ask))
                                intent.putExtras(bundle)
                                intent.setClass(
                                    mContext,
                                    HomeServiceWebViewActivity::class.java
                                )
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_ask
                                )
                            }
                        } else if (title == governmentTabName) {
                            if (!AppState.isLoggedIn || getAccount() == null) {
                                bundle.putBoolean("isRedirectLogin", true)
                                LoginGuideDialog(activity, context, bundle)
                            } else {
                                intent = Intent()
                                // Passes a NewColumn with columnID -1 and the my_political name,
                                // together with isMyPolitical.
                                val column = NewColumn()
                                column.columnName = this.getString(R.string.my_political)
                                column.columnID = -1
                                bundle.putString("columnName", this.getString(R.string.my_political))
                                bundle.putBoolean("isMyPolitical", true)
                                bundle.putSerializable("column", column)
                                intent.putExtras(bundle)
                                intent.setClass(
                                    mContext,
                                    MyPoliticalListActivity::class.java
                                )
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "my_interaction",
                                    "my_interaction_click", getString(R.string.my_political)
                                )
                            }
                        }
                    }
            }
            // Hands the grids to the pager adapter once every page exists.
            topPagerAdapter!!.setGridViews(gridViews)
            // A tap on the details text behaves like a tap on the nickname.
            detailsText!!.setOnClickListener { nickname_tv!!.performClick() }
        }
        // Added as non-selectable. The header takes list position 0, which is why the row handler
        // below subtracts one.
        user_center_mlv.addHeaderView(headerView, null, false)


        val wave = headerView!!.findViewById<WaveView>(R.id.user_header_wv)
        val loginText = headerView!!.findViewById<TextView>(R.id.user_header_login_tv)
        val noJifenText = headerView!!.findViewById<TextView>(R.id.user_header_no_jifen_tv)
        // The alt layout keeps these views. In the non-alt layout the nickname, avatar and score
        // are looked up again below from the top tab card.
        nickname_tv = headerView!!.findViewById<TextView>(R.id.user_header_nickname_tv) //昵称
        scoreText = headerView!!.findViewById(R.id.top_tab_right_credit_tv) //积分
        headImage = headerView!!.findViewById(R.id.user_header_image) //头像
        val jifenImage = headerView!!.findViewById<ImageView>(R.id.user_header_jifen_iv)
        facebookIcon = headerView!!.findViewById(R.id.iv_facebook)
        val qqImage = headerView!!.findViewById<ImageView>(R.id.user_header_qq_iv)
        val wechatImage = headerView!!.findViewById<ImageView>(R.id.user_header_wechat_iv)
        val phoneImage = headerView!!.findViewById<ImageView>(R.id.user_header_phone_iv)
        val sinaImage = headerView!!.findViewById<ImageView>(R.id.user_header_sina_iv)
        if (!useAltLayout) {
            phoneText = headerView!!.findViewById<TextView>(R.id.phone_tv)
            qqText = headerView!!.findViewById<TextView>(R.id.qq_tv)
            wechatText = headerView!!.findViewById<TextView>(R.id.wechat_tv)
            sinaText = headerView!!.findViewById<TextView>(R.id.sina_tv)
            facebookText = headerView!!.findViewById<TextView>(R.id.facebook_tv)
        }
        loggedInLayout = headerView!!.findViewById<LinearLayout>(R.id.user_header_login_lay)
        shadowImage = headerView!!.findViewById(R.id.header_shadow_img)
        shadowText = headerView!!.findViewById(R.id.header_shadow_tv)
        nameTagImage = headerView!!.findViewById(R.id.name_right_tag)
        newLoginLayout = headerView!!.findViewById<LinearLayout>(R.id.user_header_new_login_lay)
        noLoginLayout = headerView!!.findViewById<LinearLayout>(R.id.user_header_no_login_lay)

        // In the non-alt header, the name, avatar, score and remuneration views are rebound to the
        // top tab card, the old top frame is hidden, and the integral and remuneration switches
        // from config are applied.
        if (!useAltLayout) {
            nickname_tv = headerView!!.findViewById<TextView>(R.id.top_tab_name) //昵称
            auditingIcon = headerView!!.findViewById(R.id.auditing_head_icon)
            headImage = headerView!!.findViewById(R.id.top_tab_head) //头像
            scoreText = headerView!!.findViewById(R.id.top_tab_right_credit_tv) //积分
            remunerationText = headerView!!.findViewById(R.id.top_tab_right_remuneration_tv) //稿酬
            val layoutLay = headerView!!.findViewById<FrameLayout>(R.id.user_header_top_lay)
            layoutLay.visibility = View.GONE
            // close_my_integral hides the score label entirely.
            if (ReaderApplication.getInstace().configBean.UserCenterSetting.close_my_integral) {
                scoreText!!.visibility = View.GONE
            }
            remunerationOpen = readApp.configBean.FenceSetting.open_remuneration
            remunerationText!!.visibility =
                if (remunerationOpen) View.VISIBLE else View.GONE
        } else {
            // In the alt header, login labels appear only in older-version mode and only for
            // platforms enabled in config.
            phoneText?.visibility =
                if (readApp.olderVersion) View.VISIBLE else View.GONE
            qqText?.visibility =
                if (readApp.olderVersion
                    && readApp.configBean.UserCenterSetting.isShowQQLogin
                ) View.VISIBLE else View.GONE
            wechatText?.visibility =
                if (readApp.olderVersion
                    && readApp.configBean.UserCenterSetting.isShowWeiXinLogin
                ) View.VISIBLE
                    else View.GONE
            sinaText?.visibility =
                if (readApp.olderVersion
                    && readApp.configBean.UserCenterSetting.isShowWeiBoLogin
                ) View.VISIBLE
                else View.GONE
            facebookText?.visibility =
                if (readApp.olderVersion
                    && readApp.configBean.UserCenterSetting.isShowFacebook
                ) View.VISIBLE
                else View.GONE
            if (readApp.configBean.UserCenterSetting.isShowFacebook) {
                facebookIcon!!.visibility = View.VISIBLE

            } else {
                facebookIcon!!.visibility = View.GONE

            }
            // Dark mode paints both wave colors black.
            val isDark = readApp.isDarkMode
            if (isDark) {
                wave.setWaveColors(Color.BLACK, Color.BLACK)
            }
        }


        // Registers only once, even though this method runs again on each OlderVersionEvent,
        // because EventBus throws when the same subscriber registers twice. onDestroy unregisters
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The login text, "no score" text, nickname and avatar share one rule. When logged in, a
        // third-party account without a mobile number goes to the phone-binding dialog if the
        // config requires binding, and otherwise to the user's social home. When logged out, the
        // login guide opens.
        loginText.setOnClickListener {
            if (ClickGuard.isBlocked()) {
                return@setOnClickListener
            }
            val intent = Intent()
            if (AppState.isLoggedIn) {
                if (userAccount != null && userAccount.uType > 0
                    && StringUtils.isEmpty(userAccount.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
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
        noJifenText.setOnClickListener {
            if (ClickGuard.isBlocked()) {
                return@setOnClickListener
            }
            val intent = Intent()

            if (AppState.isLoggedIn) {
                if (userAccount != null && userAccount.uType > 0
                    && StringUtils.isEmpty(userAccount.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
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
        nickname_tv!!.setOnClickListener {
            if (ClickGuard.isBlocked()) {
                return@setOnClickListener
            }
            val intent = Intent()
            if (AppState.isLoggedIn) {
                if (getAccount() != null && getAccount().uType > 0
                    && StringUtils.isEmpty(getAccount().mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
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
        headImage!!.setOnClickListener {
            if (ClickGuard.isBlocked()) {
                return@setOnClickListener
            }
            val intent = Intent()
            if (AppState.isLoggedIn) {
                if (getAccount() != null && getAccount().uType > 0
                    && StringUtils.isEmpty(getAccount().mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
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

        // Opens the score page in the invite-code web view with isMall set; logged-out users get
        // the login guide with isdetail set.
        jifenImage.setOnClickListener {
            if (ClickGuard.isBlocked()) {
                return@setOnClickListener
            }
            val intent = Intent()
            val bundle = Bundle()
            if (AppState.isLoggedIn && getAccount() != null) {
                val uid = getAccount().uid
                // For uid 42 the URL is the API base followed by /myScore?uid=42&sid= and the site
                // id.
                bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=YOUR_SITE_ID")
                bundle.putString("isInviteCode", "1")
                bundle.putBoolean("isMall", true)
                bundle.putString("columnName", "我的" + readApp.configBean.OverallSetting.scoreMallUnit)
                intent.putExtras(bundle)
                intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                startActivity(intent)
            } else {
                bundle.putBoolean("isdetail", true)
                LoginGuideDialog(activity, context, bundle)
            }
        }
        //头像下面的“我的稿酬”
        if (remunerationText != null) {
            // Null in the alt header, where no remuneration view is found.
            remunerationText!!.setOnClickListener {
                if (ClickGuard.isBlocked()) {
                    return@setOnClickListener
                }
                val intent = Intent()
                val bundle = Bundle()
                // A logged-in tap before any reward URL has arrived does nothing.
                if (AppState.isLoggedIn && getAccount() != null) {
                    if (rewardUrl != "") {
                        val url = rewardUrl
                        bundle.putString("web_url", url)
                        intent.putExtras(bundle)
                        intent.setClass(mContext, RemunerationActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    bundle.putBoolean("isdetail", true)
                    LoginGuideDialog(activity, context, bundle)
                }
            }
        }
        //头像下面的“我的积分”
        scoreText!!.setOnClickListener {
            // Opens the same score page as the score icon; the horizontal strip's credit item
            // triggers this listener through performClick.
            if (ClickGuard.isBlocked()) {
                return@setOnClickListener
            }
            val intent = Intent()
            val bundle = Bundle()
            if (AppState.isLoggedIn && getAccount() != null) {
                val uid = getAccount().uid
                bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=YOUR_SITE_ID")
                bundle.putString("isInviteCode", "1")
                bundle.putBoolean("isMall", true)
                bundle.putString("columnName", "我的" + readApp.configBean.OverallSetting.scoreMallUnit)
                intent.putExtras(bundle)
                intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                startActivity(intent)
            } else {
                bundle.putBoolean("isdetail", true)
                LoginGuideDialog(activity, context, bundle)
            }
        }

        // Each social icon is shown only when its config switch is on.
        if (readApp.configBean.UserCenterSetting.isShowQQLogin) {
            qqImage.visibility = View.VISIBLE
        } else {
            qqImage.visibility = View.GONE
        }
        if (readApp.configBean.UserCenterSetting.isShowWeiXinLogin) {
            wechatImage.visibility = View.VISIBLE
        } else {
            wechatImage.visibility = View.GONE
        }
        if (readApp.configBean.UserCenterSetting.isShowWeiBoLogin) {
            sinaImage.visibility = View.VISIBLE
        } else {
            sinaImage.visibility = View.GONE
        }

        // onClick dispatches these icons by view id.
        facebookIcon!!.setOnClickListener(this)
        phoneImage.setOnClickListener(this)
        qqImage.setOnClickListener(this)
        wechatImage.setOnClickListener(this)
        sinaImage.setOnClickListener(this)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

        wave.setOnWaveAnimationListener { y ->
            params.setMargins(0, 0, 0, y.toInt() + 12)
        }

        // Gray mode desaturates the login icons and the avatar. Outside the alt layout it also
        // redraws the score and remuneration labels with a desaturated credit icon, black text and
        // a theme-colored background. Both labels' backgrounds must be GradientDrawable, since
        // they are cast directly.
        if (readApp.isOneKeyGray) {
            ThemeUtils.applyGray(phoneImage)
            ThemeUtils.applyGray(qqImage)
            ThemeUtils.applyGray(wechatImage)
            ThemeUtils.applyGray(sinaImage)
            ThemeUtils.applyGray(facebookIcon)
            ThemeUtils.applyGray(headImage)
            if (!useAltLayout) {
                val drawable = resources.getDrawable(R.drawable.credit_icon)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                val matrix = ColorMatrix()//创建一个颜色矩阵对象
                matrix.setSaturation(0F) //饱和度设置
                drawable.colorFilter = ColorMatrixColorFilter(matrix)//把内建的灰色的ColorMatrix作为过滤器
                scoreText!!.setCompoundDrawables(drawable,null,null,null)
                scoreText!!.setTextColor(Color.BLACK)
                val curDrawable = scoreText!!.background as GradientDrawable
                curDrawable.setColor(themeColor)


                val drawable1 = resources.getDrawable(R.drawable.credit_icon)
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                val matrix1 = ColorMatrix()//创建一个颜色矩阵对象
                matrix1.setSaturation(0F) //饱和度设置
                drawable1.colorFilter = ColorMatrixColorFilter(matrix1)//把内建的灰色的ColorMatrix作为过滤器
                remunerationText!!.setCompoundDrawables(drawable,null,null,null)
                remunerationText!!.setTextColor(Color.BLACK)
                val curDrawable2 = remunerationText!!.background as GradientDrawable
                curDrawable2.setColor(themeColor)
            }
        }
        if (useAltLayout) {
            // The alt header takes the theme color as its background.
            headerView!!.setBackgroundColor(themeColor)
        }

        // Handles menu row taps. The header occupies position 0, so position minus one indexes
        // leftTabs. The title is compared against the configured names in turn and the first match
        // wins; the protocol and privacy rows match the companion names.
        user_center_mlv?.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val tab = leftTabs[position - 1]
            val intent = Intent()
            val bundle = Bundle()
            val title = tab.getName()
            // The score row needs a login; its URL takes the uid from the application's account
            // info.
            if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen) {
                if (!AppState.isLoggedIn || getAccount() == null) {
                    val bundle = Bundle()
                    bundle.putBoolean("isRedirectLogin", true)
                    LoginGuideDialog(activity, context, bundle)
                } else {
                    val bundle = Bundle()
                    val uid = ReaderApplication.getInstace().getAccountInfo().uid
                    bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=YOUR_SITE_ID")
                    bundle.putString("isInviteCode", "1")
                    bundle.putBoolean("isMall", true)
                    bundle.putString("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen)
                    intent.putExtras(bundle)
                    intent.setClass(mActivity, HomeInviteCodeWebViewActivity::class.java)
                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "left_function",
                        "home_left_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen
                    )
                    startActivity(intent)
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jubao) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    intent.setClass(mContext, ReportActivity::class.java)
                    // Report opens with target, targetID and targetType all set to "0".
                    bundle.putString("target", "0")
                    bundle.putString("targetID", "0")
                    bundle.putString("targetType", "0")
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "left_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jubao
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    // A configured custom link wins. A full URL opens through openUrl, whose
                    // onStart records the link on the application and marks a pending login load
                    // when logged out; any other value opens in the service web view. Without a
                    // custom link, openUrl("home") is tried, and CreditActivity with the duiba
                    // mall URL opens only when it returns false.
                    val customJiFenUrl = readApp.configBean.UserCenterSetting.custom_jifen_link_url
                    if (!StringUtils.isNullOrEmpty(customJiFenUrl)) {
                        if (StringUtils.isUrl(customJiFenUrl)) {
                            StringUtils.openUrl(customJiFenUrl, mActivity,true, object :
                                CommCallback<String> {
                                override fun onSuccess(s: String?) {
                                }

                                override fun onFailure(error: String?) {
                                }

                                override fun onStart() {
                                    if (AppState.isLoggedIn.not()) {
                                        ReaderApplication.getInstace().fromMaileJiFenLoginLoad=true
                                    }
                                    ReaderApplication.getInstace().preparLoadMaileJifenUrl = customJiFenUrl
                                }
                            })
                        } else {
                            val intent1 = Intent()
                            val bundle1 = Bundle()
                            bundle1.putString("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen)
                            bundle1.putString("url", customJiFenUrl)
                            intent1.putExtras(bundle1)
                            intent1.setClass(context!!, HomeServiceWebViewActivity::class.java)
                            startActivity(intent1)
                        }
                    } else {
                        if (StringUtils.openUrl("home", mActivity,true, null).not()) {
                            intent.setClass(mContext, CreditActivity::class.java)
                            val url = readApp?.configresponse?.duibaMallUrl
                            intent.putExtra("url", url)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }

                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "left_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    // Needs privacy consent. Otherwise the privacy dialog is shown, and confirming
                    // it only initializes the SDKs without opening the shop.
                    if (readApp.isAgreePrivacy) {
                        intent.setClass(mContext, YouZanBasicActivity::class.java)
                        startActivity(intent)
                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "left_function", "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName
                        )
                    } else {
                        // The privacy dialog can only be shown from a BaseActivity host; other
                        // hosts get no response.
                        if (mActivity is BaseActivity) {
                            (mActivity as BaseActivity).showPrivacyDialog()
                            (mActivity as BaseActivity).setmOnPrivacyClickListener { isConfirm ->
                                (mActivity as BaseActivity).materialPrivacyDialog = null
                                if (isConfirm) {
                                    (mActivity as BaseActivity).initSDKMethod()
                                }
                            }
                        }
                    }
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    intent.setClass(mContext, MyInteractionActivity::class.java)
                    // Passes the interaction counts from the last score event, when there are any.
                    if (interactionEntity != null) {
                        intent.putExtra("interaction", interactionEntity)
                    }
                    startActivity(intent)

                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "left_function",
                        "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    if (AppState.isLoggedIn && getAccount() != null) {
                        intent.setClass(mContext, MyMemberCenterActivity::class.java)
                        bundle.putInt("mctype", 1)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        (activity as BaseActivity).AnalysisColumnClickCount(
                            "left_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment
                        )
                    } else {
                        LoginGuideDialog(activity, context, null)
                    }
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_zhanneixin) {
                // Messages need a login; the row's own title becomes the screen title.
                if (!AppState.isLoggedIn || getAccount() == null) {
                    val bundle = Bundle()
                    bundle.putBoolean("isRedirectLogin", true)
                    LoginGuideDialog(activity, context, bundle)
                } else {
                    intent.setClass(mContext, SystemMsgActivity::class.java)
                    bundle.putString("title", title)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "my_interaction",
                        "my_interaction_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_msg
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    intent.setClass(mContext, MyMemberCenterActivity::class.java)
                    bundle.putInt("mctype", 4)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "tab_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    intent.putExtra("columnId", "0")
                    intent.setClass(mContext, SearchNewsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "tab_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager) {
                // Opens the paper reader with argument "1" and no callback, without a ClickGuard
                // check.
                DigitalPagerOpener(mContext).openPaper("1", null)
                (activity as BaseActivity).AnalysisColumnClickCount(
                    "tab_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager
                )
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao) {
                // Same upload check and AuthGuard gate as the contribute grid tab.
                if (ReminderManager.getInstance().isUploading()) {
                    Toaster.show(
                        resources.getString(R.string.baoliao_uploading_waiting)
                    )
                    return@OnItemClickListener
                } else {
                    if (ClickGuard.isBlocked()) {
                        return@OnItemClickListener
                    } else {
                        var authGuard = AuthGuard.instance()
                        authGuard.check(mContext) { flag ->
                            if (flag) {
                                intent.setClass(mContext,BaoLiaoActivity::class.java)
                                intent.putExtra("isHomeLeft",true)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "tab_function", "home_tab_select_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
                                )
                            }
                        }
                    }
                }

            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    intent.setClass(mContext, SettingActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "tab_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    intent.setClass(mContext, AboutActivity::class.java)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount(
                        "tab_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    // The scanner opens only once the application's privacy and camera permission
                    // check reports success. With AR enabled, an empty key and path with ar_type 7
                    // are added.
                    ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(
                        mActivity as BaseActivity,
                        mContext.resources.getString(R.string.camera_can),
                        { result ->
                            if (result) {
                                intent.setClass(mContext, ScanActivity::class.java)
                                if (readApp.configBean.OverallSetting.ArSDK.use_ar == true) {
                                    bundle.putString("ar_key", "")
                                    bundle.putInt("ar_type", 7)
                                    bundle.putString("ar_path", "")
                                }
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount(
                                    "tab_function", "home_tab_select_click",
                                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan
                                )
                            }
                        },
                        Manifest.permission.CAMERA
                    )
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_yaoqing) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {

                    val bundle = Bundle()
                    // Without a stored account, the invite URL is built from an empty code and a
                    // count of 0.
                    var inviteCode = ""
                    var inviteCount = 0
                    if (getAccount() != null) {
                        inviteCode = getAccount().inviteCode
                        inviteCount = getAccount().inviteNum
                    }
                    bundle.putString("url", InviteUtils.getInviteUrl(inviteCode, inviteCount))
                    bundle.putString("columnName", resources.getString(R.string.share_invite_code))
                    bundle.putString("isInviteCode", "1")
                    intent.putExtras(bundle)
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                    startActivity(intent)
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    BlockUtils.showBlockList(mActivity)
                }
            } else if (title == protocolTabName) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    // The protocol and privacy pages are the config URL plus /protocol.html or
                    // /privacy.html, opened without a share button.
                    val protocolUrl: String =
                        readApp.configUrl + "/protocol.html"
                    val bundle = Bundle()
                    bundle.putString("url", protocolUrl)
                    bundle.putString("columnName", resources.getString(R.string.user_rule))
                    bundle.putBoolean("isShowShare", false)
                    BlockUtils.openWebPage(mContext, bundle)
                }
            } else if (title == privacyTabName) {
                if (ClickGuard.isBlocked()) {
                    return@OnItemClickListener
                } else {
                    val privacyUrl: String =
                        readApp.configUrl + "/privacy.html"
                    val bundle = Bundle()
                    bundle.putString("url", privacyUrl)
                    bundle.putString("columnName", resources.getString(R.string.privacy_title_nor))
                    bundle.putBoolean("isShowShare", false)
                    BlockUtils.openWebPage(mContext, bundle)
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Sticky and never removed, so the last login event is applied again on every registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshLoginInfo(event: EventMessage.UserLoginEvent) {
        updateAccountView(event.account)
    }

    /**
     * Builds the third-party login request from sid, the platform user id as code, uType, nickname
     * and current city, adding unionid only for uType "3". The user id is also cached under
     * "thirdCode". For example, uType "2" with user id "abc" yields sid, code=abc, uType=2,
     * nickName and owncity, with no unionid.
     */
    fun buildLoginParams(
        uType: String,
        nickName: String,
        userId: String,
        unionid: String
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["sid"] = "YOUR_SITE_ID" //项目标识
        params["code"] = userId
        mCache.put("thirdCode", userId)
        params["uType"] = uType
        params["nickName"] = nickName
        params["owncity"] = CityUtils.getCity()
        // "3" is the code handleUserInfo assigns to Wechat, the only platform whose unionid is
        // read.
        if (uType == "3") {
            params["unionid"] = unionid
        }
        return params
    }

    /**
     * Sets the analytics user id from userAccount when the event reports an update, then removes
     * the sticky event so it is not replayed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: EventMessage.UpdateUserInfoEvent) {
        if (event.updated) {
            if (userAccount != null) {
                Logger.d(tag, tag + "-update user info")
                val uid = userAccount.uid
                AnalyticsHelper.getInstance().setUserId("" + uid);
            }
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Shows a new avatar bitmap directly. The event stays sticky, so it is replayed on
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserPic(event: EventMessage.UpdateUserPicEvent) {
        if (event.bitmap != null) {
            headImage!!.setImageBitmap(event.bitmap)
        }
    }

    /**
     * Unregisters the subscriber registered in olderVersionSwitch and clears authorizing, so a
     * late onComplete is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAuthDialog()
        authorizing = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Closes the auth dialog only when it exists, is showing and no login is pending.
     */
    private fun dismissAuthDialog() {
        if (authDialog != null) {
            if (authDialog!!.isShowing() && !loginPending) {
                authDialog?.dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showError(msg: String?) {}
    override fun showNetError() {}
    override fun onFirstUserVisible() {}
    override fun onUserVisible() {}
    override fun onUserInvisible() {}

    /**
     * Shows a non-cancelable, indeterminate progress dialog tinted with the theme color, using the
     * app typeface for both title and content.
     */
    private fun showAuthDialog(msg: String) {
        authDialog = MaterialDialog.Builder(mActivity)
            .content(msg)
            .cancelable(false)
            .widgetColor(themeColor)
            .progress(true, 0)
            .typeface(
                ReaderApplication.getInstace()
                    .typeface, ReaderApplication.getInstace()
                    .typeface
            )
            .show()
    }

    /**
     * Starts a social authorization. The type string marks the matching pending flag, so repeat
     * taps are refused until a result arrives. The platform's stored account is removed first and
     * this fragment is set as listener. showUser(null) then requests the user's own profile, which
     * reports back through onComplete, onCancel or onError.
     */
    private fun authorizePlatform(plat: Platform, type: String?) {
        authorizing = true
        Logger.d(tag, "authorize执行了")
        Logger.d(tag, "plat==" + plat + "-authorize-" + type)
        // Type strings must match exactly, except the Facebook one, which is compared ignoring
        // case; an unknown type marks no flag.
        if (type != null && type == "isAuthorizeQQ") {
            qqAuthPending = true
        } else if (type != null && type == "isAuthorizeSina") {
            sinaAuthPending = true
        } else if (type != null && type == "isAuthorizeWechat") {
            wechatAuthPending = true
        } else if (type != null && type.equals("isAuthorizeFacebook", ignoreCase = true)) {
            facebookAuthPending = true
        }
        plat.removeAccount(true)
        plat.setPlatformActionListener(this)
        plat.SSOSetting(false) // true->SSO客户端授权；false->网页授权
        plat.showUser(null)
    }

    /**
     * Handles ShareSDK results only while authorizing. For the user-info action it posts a
     * complete message and a logging-in message naming the platform. For any action it then
     * resolves platformName from the platform's string form and passes the profile map and user id
     * to handleUserInfo.
     */
    override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
        if (authorizing) {
            // 8: ShareSDK 获取用户信息的操作
            if (action == 8) {
                // Posted without sticky, so only subscribers registered at that moment see it.
                EventBus.getDefault().post(
                    EventMessage(
                        completeEventType,
                        resources.getString(R.string.auth_complete)
                    )
                )
                var plat: String? = platform.getName()
                // QZone, SinaWeibo and Wechat get localized names; any other platform, such as
                // Facebook, keeps its raw name in the message.
                if (QZone.NAME == plat) plat =
                    resources.getString(R.string.ssdk_qq) else if (SinaWeibo.NAME == plat) plat =
                    resources.getString(R.string.ssdk_sinaweibo) else if (Wechat.NAME == plat) plat =
                    resources.getString(R.string.weixin)
                EventBus.getDefault().post(
                    EventMessage(
                        loggingEventType,
                        resources.getString(R.string.logining, plat)
                    )
                )
            }
            Logger.d(tag, "res===$res")
            Logger.d(tag, "User Name===" + platform.db.userName)
            Logger.d(tag, "User ID===" + platform.db.userId)
            // Matching is case-sensitive on toString(): "facebook" is lowercase while the other
            // three are capitalized.
            if (platform.toString().contains("SinaWeibo")) {
                platformName = "SinaWeibo"
            } else if (platform.toString().contains("QZone")) {
                platformName = "QZone"
            } else if (platform.toString().contains("Wechat")) {
                platformName = "Wechat"
            } else if (platform.toString().contains("facebook")) {
                platformName = "facebook"
            }
            handleUserInfo(platformName, res, platform.db.userId)
        }
    }

    /**
     * Only a cancelled user-info request resets the flags and posts the cancel message; other
     * actions are ignored.
     */
    override fun onCancel(platform: Platform, action: Int) {
        if (action == 8) {
            authorizing = false
            qqAuthPending = false
            sinaAuthPending = false
            wechatAuthPending = false
            facebookAuthPending = false
            dismissAuthDialog()
            EventBus.getDefault().post(
                EventMessage(
                    cancelEventType,
                    resources.getString(R.string.auth_cancel)
                )
            )
        }
    }

    /**
     * Applies the same reset as onCancel for the user-info action; the stack trace is printed for
     * every action.
     */
    override fun onError(platform: Platform, action: Int, t: Throwable) {
        if (action == 8) {
            authorizing = false
            qqAuthPending = false
            sinaAuthPending = false
            wechatAuthPending = false
            facebookAuthPending = false
            dismissAuthDialog()
            EventBus.getDefault().post(
                EventMessage(
                    errorEventType,
                    resources.getString(R.string.auth_error)
                )
            )
        }
        t.printStackTrace()
    }

    /**
     * Parses the tab configuration. Each entry is "name,icon,show,order": the name becomes the
     * title, a keyword in the icon field selects the drawable, show "1" or "2" makes the tab
     * visible, and order is parsed as an integer. Top tabs are built only outside the alt layout;
     * the HomePresenter, the menu rows and the strip are set up in both. All lists are appended
     * to, not cleared.
     */
    fun initTabData() {

        //获取社交模块
        if (StringUtils.isNullOrEmpty(readApp.socialModuleName)) {
            // The social module name loads asynchronously and is kept only if the name is still
            // empty when it arrives. Top tabs parsed before then keep the default social entry.
            SocialModuleLoader(mContext)
                .load(object : CommCallback<String> {
                    override fun onStart() {}
                    override fun onSuccess(s: String?) {
                        if (StringUtils.isNullOrEmpty(
                                readApp.socialModuleName
                            )
                        ) readApp.socialModuleName = s
                    }

                    override fun onFailure(error: String?) {}
                })
        }
        if (!useAltLayout) {
            val comparator = HomeTabComparator()
            val tab = readApp.configBean.UserCenterSetting.home_user_top_tab
            val topTabs = ArrayList<String>()
            topTabs.add(tab.msg)
            // split returns at least one element, so the first field becomes the tab name; an
            // empty string yields an empty name.
            var tabs: List<String>? = tab.msg.split(",")
            if (tabs != null && tabs.size > 0) {
                msgTabName = tabs[0]
            }
            topTabs.add(tab.collect)
            tabs = tab.collect.split(",")
            if (tabs != null && tabs.size > 0) {
                collectTabName = tabs[0]
            }
            topTabs.add(tab.comment)
            tabs = tab.comment.split(",")
            if (tabs != null && tabs.size > 0) {
                commentTabName = tabs[0]
            }
            topTabs.add(tab.tougao)
            tabs = tab.tougao.split(",")
            if (tabs != null && tabs.size > 0) {
                contributeTabName = tabs[0]
            }
            topTabs.add(tab.push)
            tabs = tab.push.split(",")
            if (tabs != null && tabs.size > 0) {
                pushTabName = tabs[0]
            }
            topTabs.add(tab.activites)
            tabs = tab.activites.split(",")
            if (tabs != null && tabs.size > 0) {
                activityTabName = tabs[0]
            }
            topTabs.add(tab.huati)
            tabs = tab.huati.split(",")
            if (tabs != null && tabs.size > 0) {
                topicTabName = tabs[0]
            }
            topTabs.add(tab.wenda)
            tabs = tab.wenda.split(",")
            if (tabs != null && tabs.size > 0) {
                questionTabName = tabs[0]
            }
            topTabs.add(tab.wenzheng)
            tabs = tab.wenzheng.split(",")
            if (tabs != null && tabs.size > 0) {
                governmentTabName = tabs[0]
            }
            topTabs.add(tab.download)
            tabs = tab.download.split(",")
            if (tabs != null && tabs.size > 0) {
                downloadTabName = tabs[0]
            }
            // With a known social module name, "圈子" in the social entry is replaced by it, and
            // grid clicks then match that name.
            if (!StringUtils.isNullOrEmpty(
                    readApp.socialModuleName
                )
            ) {
                    val s = tab.social.replace(
                        "圈子", readApp.socialModuleName, false)
                    circleTabName = readApp.socialModuleName
                topTabs.add( s )
            } else {
                topTabs.add(tab.social)
            }
            // The creation tab needs both the creation entry and a loaded config response.
            if (tab.creation != null && readApp.configresponse != null) {
                val configresponse: ConfigResponse = readApp.configresponse
                // Either flag equal to 1 adds the creation tab.
                if (configresponse.userContribute == 1 || configresponse.userSubscribeEnable == 1) {
                    topTabs.add(tab.creation)
                }
            }
            var i = 0
            val size = topTabs.size
            while (i < size) {
                val s = topTabs[i]
                // Trailing empty fields are dropped, so each entry needs four fields with a
                // non-empty last one. Fewer fields throw on the index lookups below, and a
                // non-numeric order throws in toInt.
                val sTab = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                var icon = sTab[1]
                var drawableId = 0
                var iconName = ""

                // The first matching keyword wins; an icon that matches none keeps drawable 0 and
                // an empty icon name.
                if (icon.contains("msg")) {
                    iconName = "icon_tab_msg"
                    drawableId = R.drawable.icon_tab_msg
                } else if (icon.contains("collect")) {
                    iconName = "icon_tab_collect"
                    drawableId = R.drawable.icon_tab_collect
                } else if (icon.contains("comment")) {
                    iconName = "icon_tab_comment"
                    drawableId = R.drawable.icon_tab_comment
                } else if (icon.contains("tougao")) {
                    iconName = "icon_tab_tougao"
                    drawableId = R.drawable.icon_tab_tougao
                } else if (icon.contains("push")) {
                    iconName = "icon_tab_push"
                    drawableId = R.drawable.icon_tab_push
                } else if (icon.contains("activites")) {
                    iconName = "icon_tab_activites"
                    drawableId = R.drawable.icon_tab_activites
                } else if (icon.contains("huati")) {
                    iconName = "icon_tab_huati"
                    drawableId = R.drawable.icon_tab_huati
                } else if (icon.contains("wenda")) {
                    iconName = "icon_tab_wenda"
                    drawableId = R.drawable.icon_tab_wenda
                } else if (icon.contains("wenzheng")) {
                    iconName = "icon_tab_wenzheng"
                    drawableId = R.drawable.icon_tab_wenzheng
                } else if (icon.contains("social")) {
                    iconName = "icon_tab_social"
                    drawableId = R.drawable.icon_tab_social
                } else if (icon.contains("download")) {
                    iconName = "icon_tab_download"
                    drawableId = R.drawable.icon_tab_download
                } else if (icon.contains("creation")) {
                    iconName = "icon_tab_creation"
                    drawableId = R.drawable.icon_tab_creation
                }
                val item1 = HomeTabItem()
                item1.setName(sTab[0])
                item1.setDrawableId(drawableId)
                item1.setIconName(iconName)
                // Show values other than "1" and "2", such as "0", hide the tab, but it is still
                // sorted into topTabCandidates.
                item1.setShow(sTab[2] == "1" || sTab[2] == "2")
                item1.setOrder(sTab[3].toInt())
                item1.setSelected(false)
                topTabCandidates.add(item1)
                i++
            }
            // Sorted with HomeTabComparator before filtering, so homeTopTabs keeps the
            // comparator's order.
            Collections.sort(topTabCandidates, comparator)
            val length: Int = topTabCandidates.size - 1
            if (length >= 0) {
                for (i in 0..length) {
                    if (topTabCandidates[i].isShow()) {
                        homeTopTabs.add(topTabCandidates[i])
                    }
                    if (i == length) {
                        break
                    }
                }
            }

        }

        // Created here, before any header tap can start a third-party login through it.
        loginPresenter = HomePresenter(mActivity, this)
        loginPresenter!!.initialize()

        //left tab initdata
        val comparator = HomeTabComparator()
        // Local list of raw config strings. It shadows the field of the same name, which is filled
        // through this.leftTabs below.
        val leftTabs = ArrayList<String>()

        val leftTab = ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting
        // The group, report and block rows are optional and skipped when their config entry is
        // null.
        if (leftTab.home_left_name.home_left_wodequnzu != null) {
            leftTabs.add(
                leftTab.home_left_name.home_left_wodequnzu
            )
        }
        leftTabs.add(
            leftTab.home_left_name
                .home_left_zhanneixin
        )
        leftTabs.add(
            leftTab.home_left_name
                .home_left_jifenshangcheng
        )
        leftTabs.add(
            leftTab.home_left_name
                .home_left_youzanshangcheng
        )
        leftTabs.add(leftTab.home_left_name.home_left_active)
        leftTabs.add(
            leftTab.home_left_name.home_left_zhuanjifen
        )
        leftTabs.add(leftTab.home_left_name.home_left_comment)
        leftTabs.add(leftTab.home_left_name.home_left_collect)
        leftTabs.add(leftTab.home_left_name.home_left_search)
        leftTabs.add(leftTab.home_left_name.home_left_paper)
        leftTabs.add(leftTab.home_left_name.home_left_baoliao)
        leftTabs.add(
            leftTab.home_left_name.home_left_setting
        )
        leftTabs.add(
            leftTab.home_left_name.home_left_qrscan
        )
        leftTabs.add(leftTab.home_left_name.home_left_about)
        leftTabs.add(leftTab.home_left_name.home_left_yaoqing)
        if (leftTab.home_left_name.home_left_jubao != null) {
            leftTabs.add(
                leftTab.home_left_name
                    .home_left_jubao
            )
        }
        if (leftTab.home_left_name.home_left_block != null) {
            leftTabs.add(
                leftTab.home_left_name
                    .home_left_block
            )
        }
        // The protocol and privacy rows are added with show "1" and orders 998 and 999.
        leftTabs.add("$protocolTabName,service_link,1,998")
        leftTabs.add("$privacyTabName,privacy_link,1,999")
        val size = leftTabs.size
        for (i in 0 until size) {
            val s = leftTabs[i]
            val sTab = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val icon = sTab[1]
            var drawableId = 0
            var iconName = ""
            // The first matching keyword wins. "zhuanjifen" also contains "jifen", so the jifen
            // check excludes it and it is matched further down. Anything unmatched, including the
            // service_link and privacy_link rows, falls back to the baoliao icon.
            if (icon.contains("zhanneixin")) {
                iconName = "icon_tab_zhanneixin"
                drawableId = R.drawable.icon_tab_zhanneixin
            } else if (icon.contains("jifen") && !icon.contains("zhuanjifen")) {
                iconName = "icon_tab_jifen_mall"
                drawableId = R.drawable.icon_tab_jifen_mall
            } else if (icon.contains("youzan")) {
                iconName = "icon_tab_youzan_mall"
                drawableId = R.drawable.icon_tab_youzan_mall
            } else if (icon.contains("active")) {
                iconName = "icon_tab_my_active"
                drawableId = R.drawable.icon_tab_my_active
            } else if (icon.contains("zhuanjifen")) {
                iconName = "icon_tab_my_zhuanjifen"
                drawableId = R.drawable.icon_tab_my_zhuanjifen
            } else if (icon.contains("comment")) {
                iconName = "icon_tab_my_comment"
                drawableId = R.drawable.icon_tab_my_comment
            } else if (icon.contains("collect")) {
                iconName = "icon_left_my_collect"
                drawableId = R.drawable.icon_left_my_collect
            } else if (icon.contains("search")) {
                iconName = "icon_tab_search"
                drawableId = R.drawable.icon_tab_search
            } else if (icon.contains("pager")) {
                iconName = "icon_tab_pager"
                drawableId = R.drawable.icon_tab_pager
            } else if (icon.contains("baoliao")) {
                iconName = "icon_tab_baoliao"
                drawableId = R.drawable.icon_tab_baoliao
            } else if (icon.contains("setting")) {
                iconName = "icon_tab_setting"
                drawableId = R.drawable.icon_tab_setting
            } else if (icon.contains("qrc_scan")) {
                iconName = "icon_tab_qrc_scan"
                drawableId = R.drawable.icon_tab_qrc_scan
            } else if (icon.contains("about")) {
                iconName = "icon_tab_about"
                drawableId = R.drawable.icon_tab_about
            }
            else if (icon.contains("yaoqing")) {
                iconName = "icon_tab_yaoqing"
                drawableId = R.drawable.icon_tab_yaoqing
            } else if (icon.contains("jubao")) {
                iconName = "icon_tab_jubao"
                drawableId = R.drawable.icon_tab_jubao
            } else {
                iconName = "icon_tab_baoliao"
                drawableId = R.drawable.icon_tab_baoliao
            }
            val item = HomeTabItem()
            item.setName(sTab[0])
            item.setDrawableId(drawableId)
            item.setIconName(iconName)
            item.setShow(sTab[2] == "1" || sTab[2] == "2")
            item.setOrder(sTab[3].toInt())
            item.setSelected(false)
            allLeftTabs.add(item)
        }
        // Uses the same sort-then-filter as the top tabs, so hidden rows never reach the adapter.
        Collections.sort(allLeftTabs, comparator)
        val length: Int = allLeftTabs.size - 1
        for (i in 0..length) {
            if (allLeftTabs[i].isShow()) {
                this.leftTabs.add(allLeftTabs[i])
            }
            if (i == length) {
                break
            }
        }

        // 横向垂直排列的按钮
        val horizontalComparator = HorizontalTabComparator()
        val horizontal_tabs = ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean>()
        val horizontalTab = ReaderApplication.getInstace().configBean.UserCenterSetting.horizontal_tab
        // Strip entries with a negative order are left out. Each kept entry gets a drawable id by
        // icon keyword, or 0 when none matches.
        if (horizontalTab != null){
            if (horizontalTab.jifen != null) {
                if (horizontalTab.jifen.order >=0) {
                    horizontal_tabs.add(horizontalTab.jifen)
                }
            }
            if (horizontalTab.duihuanquan != null) {
                if (horizontalTab.duihuanquan.order >=0) {
                    horizontal_tabs.add(horizontalTab.duihuanquan)
                }
            }
            if (horizontalTab.custom1 != null) {
                if (horizontalTab.custom1.order >=0) {
                    horizontal_tabs.add(horizontalTab.custom1)
                }
            }
            for (i in horizontal_tabs.indices){

                val item = horizontal_tabs[i]
                val icon = item.icon
                var drawableId = 0
                if (icon.contains("icon_tab_cert")) {
                    drawableId = R.drawable.icon_tab_cert
                }
                else if (icon.contains("icon_tab_credit")){
                    drawableId = R.drawable.icon_tab_credit
                }
                else if(icon.contains("icon_tab_xiaoetong")){
                    drawableId = R.drawable.icon_tab_xiaoetong
                }
                item.drawableIcon = drawableId
                horizontalItems.add(item)
            }

            // Sorted with HorizontalTabComparator after drawables are assigned, then copied into
            // the list the adapter uses.
            Collections.sort(horizontalItems, horizontalComparator)
            horizontalTabs.addAll(horizontalItems)
        }

    }

    /**
     * Redraws the header for the stored account and, when one exists, writes the score text and
     * sets the analytics user id.
     */
    fun refreshScoreDisplay() {
        val account = getAccount()
        updateAccountView(account)
        if (account != null) {
            hasAccount = true
            scoreText!!.text = (StringUtils.formatScore(account.scores)
                    + readApp.configBean.OverallSetting.scoreMallUnit
                    + if (!useAltLayout) " >" else "")
            AnalyticsHelper.getInstance().setUserId("" + account.uid)
        }
    }

    /**
     * Turns a ShareSDK profile into a server login. The platform label picks uType and the profile
     * keys: Wechat is "3" with nickname, headimgurl and unionid; QZone is "2" with nickname and
     * figureurl_qq_2; SinaWeibo is "1" with name and avatar_large; facebook is "4" with nickname
     * and headimgurl. The request goes to HomePresenter.thirdLogin, whose result arrives in
     * loginComplete. Nothing is sent for a null or empty map.
     */
    private fun handleUserInfo(platform: String?, res: HashMap<String, Any>?, userID: String) {
        // Both login flags are set before the server login is requested. loginComplete sets
        // isLoginSuccess again when an account comes back, and sets isLoggedIn to false on
        // failure.
        AppState.isLoggedIn = true
        AppState.isLoginSuccess = true
        if (res != null && res.size > 0) {
            var qq_NickNameOrWechat_name = ""
            var qq_UserPhotoOrWechat_photo = ""
            var uType = ""
            var wx_unionid = ""
            if (platform == "Wechat") {
                uType = "3"
                qq_NickNameOrWechat_name = MapUtils.getString(res, "nickname")
                qq_UserPhotoOrWechat_photo = MapUtils.getString(res, "headimgurl")
                wx_unionid = MapUtils.getString(res, "unionid")
            } else {
                if (platform == "QZone") {
                    uType = "2"
                    qq_NickNameOrWechat_name = MapUtils.getString(res, "nickname")
                    qq_UserPhotoOrWechat_photo = MapUtils.getString(res, "figureurl_qq_2")
                } else if (platform == "SinaWeibo") {
                    uType = "1"
                    qq_NickNameOrWechat_name = MapUtils.getString(res, "name")
                    qq_UserPhotoOrWechat_photo = MapUtils.getString(res, "avatar_large")
                } else if (platform == "facebook") {
                    uType = "4"
                    qq_NickNameOrWechat_name = MapUtils.getString(res, "nickname")
                    qq_UserPhotoOrWechat_photo = MapUtils.getString(res, "headimgurl")
                }
            }
            loginTypeCode = uType
            Logger.d(
                tag,
                "NICKNAME===" + qq_NickNameOrWechat_name + ",userPhoto===" + qq_UserPhotoOrWechat_photo + ",userId===" + userID
            )
            ThirdLoginManager.getInstance().setThirdUserId(userID)
            ThirdLoginManager.getInstance().setUnionId(mActivity, wx_unionid)
            loginPresenter?.thirdLogin(
                buildLoginParams(
                    uType,
                    qq_NickNameOrWechat_name,
                    userID,
                    wx_unionid
                ),
                qq_UserPhotoOrWechat_photo
            )

        }
    }

    /**
     * Handles header icon taps after ClickGuard. QQ, WeChat and Weibo share one flow. Without a
     * cached privacy approval of "true", the privacy dialog is shown and the tap ends. Next, the
     * platform's app must be installed. Then approval is cached, the auth dialog is shown, and
     * authorization starts unless that platform is already pending.
     */
    override fun onClick(v: View?) {
        if (ClickGuard.isBlocked()) {
            return
        }
        when (v?.getId()) {
            // The phone icon needs no privacy check; logged-out users get the login guide with
            // isNewLogin set.
            R.id.user_header_phone_iv -> {
                if (AppState.isLoggedIn) {
                    if (userAccount != null && userAccount.uType > 0
                        && StringUtils.isEmpty(userAccount.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        val bundle = Bundle()

                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginGuideDialog(mActivity, mContext, bundle, true)
                    } else {
                        SocialHubHelper().openUserHome(mContext)
                    }
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("isNewLogin", true)
                    LoginGuideDialog(activity, context, bundle)
                }
            }
            R.id.user_header_qq_iv -> {
                // The approval is cached as a string and only the exact value "true" counts, so a
                // missing value and "false" both lead to the privacy dialog.
                val isApprove = mCache.getAsString("cache_private_where_or_not_approve")
                if (StringUtils.isEmpty(isApprove) || isApprove != "true") {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )     //同意状态
                    readApp.isAgreePrivacy = false
                    val baseActivity = mActivity as BaseActivity
                    baseActivity.showPrivacyDialog()
                    baseActivity.setmOnPrivacyClickListener { isConfirm ->
                        baseActivity.materialPrivacyDialog = null
                        if (isConfirm) {
                            baseActivity.initSDKMethod()
                            baseActivity.checkReadPhoneStatusPermissions()
                        }
                    }

                    return
                }
                // The installed app is checked by package name; a missing app shows a toast and
                // ends the tap.
                if (!AppUtils.isAppInstalled(
                        context,
                        "com.tencent.mobileqq"
                    )
                ) {
                    Toaster.show(
                        mContext.getString(R.string.open_error_not_install_qq)
                    )
                    return
                }
                // Reaching this point records the approval as "true" and sets isAgreePrivacy.
                mCache.put(
                    "cache_private_where_or_not_approve",
                    "true"
                ) //同意状态
                readApp.isAgreePrivacy = true
                val msg = resources.getString(R.string.login_shouquanzhong)
                showAuthDialog(msg)
                if (qqAuthPending) {
                    Toaster.show(
                        resources.getString(R.string.login_waiting)
                    )
                } else {
                    authorizePlatform(QZone(), "isAuthorizeQQ")
                }
            }
            R.id.user_header_wechat_iv -> {
                val isApprove = mCache.getAsString("cache_private_where_or_not_approve")
                if (StringUtils.isEmpty(isApprove) || isApprove != "true") {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )     //同意状态
                    readApp.isAgreePrivacy = false
                    val baseActivity = mActivity as BaseActivity
                    baseActivity.showPrivacyDialog()
                    baseActivity.setmOnPrivacyClickListener { isConfirm ->
                        baseActivity.materialPrivacyDialog = null
                        if (isConfirm) {
                            baseActivity.initSDKMethod()
                            baseActivity.checkReadPhoneStatusPermissions()
                        }
                    }

                    return
                }
                if (!AppUtils.isAppInstalled(
                        context,
                        "com.tencent.mm"
                    )
                ) {
                    Toaster.show(
                        mContext.getString(R.string.open_error_not_install_wechat)
                    )
                    return
                }
                mCache.put(
                    "cache_private_where_or_not_approve",
                    "true"
                ) //同意状态
                readApp.isAgreePrivacy = true
                val msg = resources.getString(R.string.login_shouquanzhong)
                showAuthDialog(msg)
                if (wechatAuthPending) {
                    Toaster.show(
                        resources.getString(R.string.login_waiting)
                    )
                } else {
                    val wechatPlat =
                        ShareSDK.getPlatform(Wechat.NAME)
                    // Authorization starts only when ShareSDK returns a Wechat platform.
                    if (wechatPlat != null) {
                        authorizePlatform(
                            wechatPlat,
                            "isAuthorizeWechat"
                        )
                    }
                }
            }
            R.id.user_header_sina_iv -> {
                val isApprove = mCache.getAsString("cache_private_where_or_not_approve")
                if (StringUtils.isEmpty(isApprove) || isApprove != "true") {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )     //同意状态
                    readApp.isAgreePrivacy = false
                    val baseActivity = mActivity as BaseActivity
                    baseActivity.showPrivacyDialog()
                    baseActivity.setmOnPrivacyClickListener { isConfirm ->
                        baseActivity.materialPrivacyDialog = null
                        if (isConfirm) {
                            baseActivity.initSDKMethod()
                            baseActivity.checkReadPhoneStatusPermissions()
                        }
                    }

                    return
                }
                if (!AppUtils.isAppInstalled(
                        context,
                        "com.sina.weibo"
                    )
                ) {
                    Toaster.show(
                        mContext.getString(R.string.open_error_not_install_sina)
                    )
                    return
                }
                mCache.put(
                    "cache_private_where_or_not_approve",
                    "true"
                ) //同意状态
                readApp.isAgreePrivacy = true
                val msg = resources.getString(R.string.login_shouquanzhong)
                showAuthDialog(msg)
                if (sinaAuthPending) {
                    Toaster.show(
                        resources.getString(R.string.login_waiting)
                    )
                } else {
                    authorizePlatform(SinaWeibo(), "isAuthorizeSina")
                }
            }
            // Facebook runs the approval check with its branches in the opposite order and skips
            // the installed-app check.
            R.id.iv_facebook -> {
                val isApprove = mCache.getAsString("cache_private_where_or_not_approve")
                if (!StringUtils.isEmpty(isApprove) && isApprove == "true") {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "true"
                    ) //同意状态
                    readApp.isAgreePrivacy = true
                    val msg = resources.getString(R.string.login_shouquanzhong)
                    showAuthDialog(msg)
                    if (facebookAuthPending) {
                        Toaster.show(
                            resources.getString(R.string.login_waiting)
                        )
                    } else {
                        authorizePlatform(Facebook(), "isAuthorizeFacebook")
                    }
                } else {
                    mCache.put(
                        "cache_private_where_or_not_approve",
                        "false"
                    )     //同意状态
                    readApp.isAgreePrivacy = false
                    val baseActivity = mActivity as BaseActivity
                    baseActivity.showPrivacyDialog()
                    baseActivity.setmOnPrivacyClickListener { isConfirm ->
                        baseActivity.materialPrivacyDialog = null
                        if (isConfirm) {
                            baseActivity.initSDKMethod()
                            baseActivity.checkReadPhoneStatusPermissions()
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Static fields shared by every instance. initTabData overwrites msgTabName and commentTabName
     * from config, and the menu handler matches rows against protocolTabName and privacyTabName.
     */
    companion object {
        @JvmField
        var msgTabName = "消息"
        @JvmField
        var commentTabName = "评论"
        @JvmField
        var protocolTabName = "用户协议"
        @JvmField
        var privacyTabName = "隐私政策"
    }
}
