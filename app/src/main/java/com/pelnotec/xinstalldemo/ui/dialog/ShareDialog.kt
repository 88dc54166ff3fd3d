/*
 * Shows a full-screen share panel in a PopupWindow and routes each button to a share action. The
 * constructor inflates the layout and wires click handlers that read mPopup, then builds the popup
 * and forces it over the status bar. show toggles it. The two social buttons dismiss the panel and
 * can report the share through XInstall. Each then sends the same web card to a different
 * SHARE_MEDIA target through ShareAction, and shareListener shows the result as a toast. The copy
 * button puts shareUrl on the clipboard.
 */
package com.pelnotec.xinstalldemo.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.calnevio.lib.util.ScreenUtil
import com.calnevio.lib.util.StatusBarUtil
import com.calnevio.lib.util.copy2Clipboard
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.UserInfoManage
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.xinstall.XInstall

/**
 * context must be an Activity, because the share buttons cast it to one when tapped. shareUrl may
 * be null, and only the copy button checks for that.
 */
class ShareDialog(var context: Context, var shareUrl: String?, var isReportShare: Boolean) :
        PopupWindow.OnDismissListener {
    var mView: View?
    var mPopup: PopupWindow?

    init {
        // initView runs before the popup exists. Its handlers read mPopup only when clicked, and
        // by then it has been assigned.
        mView = initView()
        // The height is screen height plus status bar height, so the panel also covers the status
        // bar strip. Clipping is turned off below so that this size is not trimmed to the screen.
        mPopup = PopupWindow(
                mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenHeight(context) + StatusBarUtil.getStatusBarHeight(context)
        )
        mPopup?.animationStyle = R.style.popwin_anim_style
        mPopup?.isFocusable = true
        // A non-null background together with isFocusable lets a back press or an outside touch
        // dismiss the popup.
        mPopup?.setBackgroundDrawable(BitmapDrawable())
        mPopup?.setOnDismissListener(this)
        mPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopup!!.isClippingEnabled = false
        fitPopupWindowOverStatusBar(true)
    }

    /**
     * 解决部分手机覆盖不了状态栏问题
     */
    private fun fitPopupWindowOverStatusBar(needFullScreen: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Sets PopupWindow's private mLayoutInScreen field by reflection, only on API 21
                // and up. If the field is missing or cannot be accessed, the exception is printed
                // and the popup keeps its default layout.
                val mLayoutInScreen = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                mLayoutInScreen.isAccessible = true
                mLayoutInScreen[mPopup!!] = needFullScreen
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initView(): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_share, null)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val wechat = view.findViewById<TextView>(R.id.wechat)!!
        val friend = view.findViewById<TextView>(R.id.friend)!!
        val linkC = view.findViewById<TextView>(R.id.linkC)


        cancel?.setOnClickListener() {
            mPopup?.dismiss()
        }
        wechat.setOnClickListener() {
            mPopup?.dismiss()
            if (isReportShare) {

                // The share id is "XinDemo" followed by the stored mobile. When there is no user
                // info, Kotlin string concatenation appends "null" instead.
                XInstall.reportShareByXinShareId("XinDemo" + UserInfoManage.getUserInfo()?.user?.mobile)
            }
            val web = UMWeb(shareUrl)
            web.setTitle("Xinstall");//标题
            web.setThumb(UMImage(context, R.mipmap.ic_launcher));  //缩略图
            web.setDescription(context.getString(R.string.welcome_use_xinstall));//描述
            // Throws ClassCastException if the dialog was built with a context that is not an
            // Activity.
            ShareAction(this.context as Activity).withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share()
        }
        friend.setOnClickListener() {
            mPopup?.dismiss()
            if (isReportShare) {
                XInstall.reportShareByXinShareId("XinDemo" + UserInfoManage.getUserInfo()?.user?.mobile)
            }
            val web = UMWeb(shareUrl)
            web.setTitle("Xinstall");//标题
            web.setThumb(UMImage(context, R.mipmap.ic_launcher));  //缩略图
            web.setDescription(context.getString(R.string.welcome_use_xinstall));//描述
            // Sends the same card as the wechat handler; only the platform differs.
            ShareAction(this.context as Activity).withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .share()
        }
        linkC.setOnClickListener() {
            mPopup?.dismiss()
            // When shareUrl is null, the tap only dismisses the panel and copies nothing.
            shareUrl?.let { copy2Clipboard(it) }
        }

        return view
    }

    fun show() {


        // Calling show while the panel is visible hides it instead, so repeated calls alternate
        // between showing and hiding.
        if (mPopup!!.isShowing) {
            mPopup?.dismiss()
        } else {
            mPopup?.showAtLocation(mView, Gravity.CENTER, 0, 0)
        }

    }

    override fun onDismiss() {
    }

    /**
     * Declared after init, so it is assigned later during construction. It is read only inside
     * click handlers, which run after construction has finished.
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {

            Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(context, "失败" + t.message, Toast.LENGTH_LONG).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show()
        }
    }
}
