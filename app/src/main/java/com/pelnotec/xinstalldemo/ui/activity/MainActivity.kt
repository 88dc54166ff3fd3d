/*
 * Hosts the app's five tab pages in a ViewPager switched by a custom bottom bar, and reacts to
 * deep-link data from the XInstall SDK. On creation it asks XInstall for install parameters and
 * wake-up parameters, and shows each set in a single-button dialog. The install callback stores
 * its data in mData and parses the "uo" JSON into the companion fields. XinDemo can send a
 * logged-out user to LoginActivity once per install. XinShareId is reported once through addInvite
 * when a LoginEvent arrives. Logout events return the pager to the home tab.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider

import com.calnevio.lib.base.BaseActivity
import com.calnevio.lib.base.BaseFragment
import com.calnevio.lib.util.LogUtil
import com.calnevio.lib.util.MultiClick
import com.calnevio.lib.util.RunUiThread
import com.calnevio.lib.util.SPUtil
import com.calnevio.lib.util.StringUtil
import com.calnevio.lib.util.toast
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.SpKey
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.entity.req.AddInviteReq
import com.pelnotec.xinstalldemo.event.LoginEvent
import com.pelnotec.xinstalldemo.event.LogouEvent
import com.pelnotec.xinstalldemo.simple.TipDialogSingleButton
import com.pelnotec.xinstalldemo.ui.fragment.HomeFragment
import com.pelnotec.xinstalldemo.ui.fragment.MessageFragment
import com.pelnotec.xinstalldemo.ui.fragment.MineFragment
import com.pelnotec.xinstalldemo.ui.fragment.WebFragment
import com.pelnotec.xinstalldemo.ui.fragment.YybbFragment
import com.pelnotec.xinstalldemo.viewmodel.UserViewModel
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.xinstall.XInstall
import com.xinstall.listener.XInstallListener
import com.xinstall.listener.XWakeUpAdapter
import com.xinstall.model.XAppData
import com.xinstall.model.XAppError

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : BaseActivity() {
    /**
     * Built lazily on supportFragmentManager, so it is created when initView first assigns it to
     * the pager.
     */
    private val viewPagerAdapter: MainViewPagerAdapter by lazy {
        MainViewPagerAdapter(supportFragmentManager)
    }

    /**
     * Calls create on the application factory directly, so this is a new UserViewModel that is not
     * held in the activity's ViewModelStore.
     */
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(
            application
        ).create(
            UserViewModel::class.java
        )
    }


    /**
     * Shared process-wide: written by the install callback and read by the LoginEvent handler;
     * both stay null until a "uo" payload has been parsed.
     */
    companion object {
        var XinDemo: String? = null
        var XinShareId: String? = null
    }

    /**
     * List order fixes the tab indices used by setCurrentItem: 0 home, 1 web product page, 2 Yybb,
     * 3 message, 4 mine.
     */
    private val fragments: List<BaseFragment> by lazy {
        listOf(
            HomeFragment.newInstance(),
            WebFragment.newInstance(AppConfig.CHAN_PIN_JIAN_JIE_URL),
            YybbFragment.newInstance(),
            MessageFragment.newInstance(),
            MineFragment.newInstance()
        )
    }

    /**
     * Shared by onCreate and onNewIntent; it shows a dialog only when there is no error and data
     * is present, and otherwise does nothing.
     */
    private var wakeUpAdapter: XWakeUpAdapter = object : XWakeUpAdapter() {
        override fun onWakeUpFinish(xAppData: XAppData?, error: XAppError?) {
            if (error == null && xAppData != null) {
                val map = xAppData.extraData
                // A key missing from extraData looks up as null and is concatenated as text; for
                // example a missing "co" gives the line "co=null".
                val param = ("channelCode=" + xAppData.channelCode + "\n" + "co=" + map["co"] + "\n"
                        + "uo=" + map["uo"]
                        + "\ntimeSpan=" + xAppData.timeSpan)
                val dialog =
                    TipDialogSingleButton(this@MainActivity)
                dialog.setTitle("唤醒参数示例")
                    .setMessage(param)
                    .setYesOnclickListener(object :
                        TipDialogSingleButton.onYesOnclickListener {
                        override fun onYesClick() {
                            dialog.dismiss()
                        }

                    })
                    .show()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SDK consent, share-platform keys and UMConfigure.init are handed to RunUiThread with
        // 2000 as a second argument instead of running inline in onCreate.
        RunUiThread.run({
            UMConfigure.submitPolicyGrantResult(applicationContext, true); // 是否授权
            PlatformConfig.setWeixin(
                "YOUR_WX_APP_ID",
                "YOUR_WX_APP_SECRET"
            )
            PlatformConfig.setWXFileProvider("com.pelnotec.xinstallapp.fileprovider")
            UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                "umeng",
                UMConfigure.DEVICE_TYPE_PHONE, ""
            )
        }, 2000)

        XInstall.getInstallParam(object :
            XInstallListener {
            override fun onInstallFinish(data: XAppData?, error: XAppError?) {
                if (data != null) {
                    this@MainActivity.mData = data
                    val isFirst =
                        SPUtil[mContext, SpKey.IS_FITST_GET_INSTALL_PARAM, true] as Boolean
                    val uo = data.extraData["uo"]
                    try {
                        // If "uo" is absent or is not a JSON object, the constructor throws and
                        // the catch swallows it, so the companion fields keep their earlier
                        // values; optString gives an empty string for a missing key.
                        val json = JSONObject(uo)
                        XinDemo = json.optString("XinDemo")
                        XinShareId = json.optString("XinShareId")
                        println(XinDemo)
                        val isLogin = UserInfoManage.isLogin()

                        if (!StringUtil.isEmpty(XinDemo) && !isLogin) {
                            // The flag is written false before navigating, so the login redirect
                            // happens at most once, and only when XinDemo is non-empty and no user
                            // is logged in.
                            if (isFirst) {
                                //第一次获取安装参数才跳转
                                SPUtil.put(mContext, SpKey.IS_FITST_GET_INSTALL_PARAM, false)
                                LoginActivity.start(this@MainActivity.mContext, true, XinDemo)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This check does not depend on whether the JSON parse succeeded; the dialog shows
                // whenever the SDK marks this as the first fetch.
                if (null != data && data.isFirstFetch) {
                    showInstallParam()
                }
            }
        })

        XInstall.getWakeUpParamEvenErrorAlsoCallBack(this, intent, wakeUpAdapter)
    }

    /**
     * Reads mData, which only the install callback writes; if that callback has not delivered
     * data, nothing is shown.
     */
    private fun showInstallParam() {
        if (mData != null) {
            val map = mData!!.extraData
            val customData = ("channelCode=" + mData!!.channelCode + "\n" + "co=" + map["co"] + "\n"
                    + "uo=" + map["uo"]
                    + "\ntimeSpan=" + mData!!.timeSpan)
            val dialog =
                TipDialogSingleButton(this@MainActivity)
            dialog.setTitle("安装参数示例")
                .setMessage(customData)
                .setYesOnclickListener(object : TipDialogSingleButton.onYesOnclickListener {
                    override fun onYesClick() {
                        dialog.dismiss()
                    }

                })
                .show()
        }
    }

    var mData: XAppData? = null
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        XInstall.getWakeUpParamEvenErrorAlsoCallBack(
            this,
            intent,
            wakeUpAdapter
        )
    }

    override fun initView() {
        val uri = intent.data
        if (uri != null) {
            LogUtil.d("uri:$uri")
        }
        val extras = intent.extras
        LogUtil.d("action:" + intent.action)
        try {
            // Assigning the platform result to a non-null Set makes Kotlin throw when the intent
            // has no categories, and the catch absorbs that.
            val categories: Set<String> = intent.getCategories()
            for (category in categories) {
                LogUtil.d("category:$category")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The initial state marks the home tab active. An offscreen limit of 4 keeps all five
        // pages alive, so switching tabs does not recreate them.
        setBottomBar(false, true, true, true, true);
        viewPager.offscreenPageLimit = 4
        viewPager.adapter = viewPagerAdapter
        viewPager.currentItem = 0
        message.setDotVisible(View.GONE)
    }


    override fun initListener() {
        home.setOnClickListener {
            setBottomBar(false, true, true, true, true);
            viewPager.setCurrentItem(0, false);
        }
        chanPinJieShao.setOnClickListener {
            setBottomBar(true, false, true, true, true);
            viewPager.setCurrentItem(1, false);
        }
        yybb.setOnClickListener {
            setBottomBar(true, true, false, true, true);
            viewPager.setCurrentItem(2, false);
        }
        message.setOnClickListener {
            setBottomBar(true, true, true, false, true);
            viewPager.setCurrentItem(3, false);
        }
        // The mine tab is gated on login; when logged out it opens LoginActivity and leaves the
        // bar and page unchanged.
        me.setOnClickListener {
            if (!UserInfoManage.isLogin()) {
                LoginActivity.start(mContext, true)
            } else {
                setBottomBar(true, true, true, true, false);
                viewPager.setCurrentItem(4, false);
            }
        }
    }

    /**
     * The tab given false is the selected one; every call site passes exactly one false, matching
     * the page index it then selects.
     */
    private fun setBottomBar(
        home: Boolean,
        chanPinJieShao: Boolean,
        yybb: Boolean,
        message: Boolean,
        me: Boolean
    ) {
        this.home.setBarEnable(home)
        this.chanPinJieShao.setBarEnable(chanPinJieShao)
        this.yybb.setBarEnable(yybb)
        this.message.setBarEnable(message)
        this.me.setBarEnable(me)
    }

    override fun initData() {
        userViewModel.refreshToken()
    }

    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Returns the prebuilt instances from fragments, which is why the adapter is an inner class.
     */
    inner class MainViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * The first back press shows a toast. A second press that MultiClick.is2Click(1000) counts as
     * a double click finishes the activity. Returning true consumes the key either way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && KeyEvent.KEYCODE_BACK == event.keyCode) {
            if (MultiClick.is2Click(1000)) {
                finish()
            } else {
                toast("再按一次退出")
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // The report flag defaults to false and is set true before the request is made, so the
        // invite is sent at most once even if the request fails. The empty observer only
        // subscribes to trigger the call.
        val hasReport = SPUtil[mContext, SpKey.HAS_REPORT_INVITE, false] as Boolean
        if (!hasReport) {
            if (!StringUtil.isEmpty(XinShareId)) {
                SPUtil.put(mContext, SpKey.HAS_REPORT_INVITE, true);
                val req = AddInviteReq()
                req.mobile = UserInfoManage.getUserInfo()?.user?.mobile;
                req.inviteMobile = XinShareId;
                userViewModel.addInvite(req).observe(this@MainActivity) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogouEvent) {
        setBottomBar(false, true, true, true, true);
        viewPager.setCurrentItem(0, false);
    }

}
