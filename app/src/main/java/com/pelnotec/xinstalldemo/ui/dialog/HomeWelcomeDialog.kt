/*
 * Shows a full-screen welcome popup with today's date and a name taken from
 * MainActivity.XinShareId, and runs the fitstStep callback when the user closes or confirms it.
 * The constructor first inflates the view, then wraps it in a PopupWindow as tall as the screen
 * plus the status bar, and finally sets the flag that lets it draw under the status bar. show()
 * toggles the same popup between shown and dismissed.
 */
package com.pelnotec.xinstalldemo.ui.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.calnevio.lib.util.ScreenUtil
import com.calnevio.lib.util.StatusBarUtil
import com.calnevio.lib.util.TimeUtil
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.activity.MainActivity
import java.lang.reflect.Field
import java.util.Date

class HomeWelcomeDialog(var context: Context, var fitstStep: () -> Unit) : PopupWindow.OnDismissListener {

    var mView: View? = null
    var mPopup: PopupWindow? = null

    init {
        mView = initView()
        // The height adds the status bar height to the screen height, so that with clipping
        // disabled and the layout-in-screen flag set, the popup also covers the status bar strip.
        mPopup = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(context) + StatusBarUtil.getStatusBarHeight(context))
        mPopup?.setAnimationStyle(R.style.popwin_anim_style)
        mPopup?.isFocusable = true
        mPopup?.setBackgroundDrawable(BitmapDrawable())
        mPopup?.setOnDismissListener(this)
        mPopup?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mPopup!!.isClippingEnabled = false
        // This must come after mPopup is assigned, because the helper dereferences mPopup with !!.
        fitPopupWindowOverStatusBar(true)
    }

    // Lets the popup lay out over the status bar via the hidden mLayoutInScreen flag
    private fun fitPopupWindowOverStatusBar(needFullScreen: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val declaredField: Field = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                declaredField.isAccessible = true
                declaredField.set(mPopup!!, needFullScreen)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_welcome_home, null)
        val close = view.findViewById<ImageView>(R.id.close)
        val btnOk = view.findViewById<TextView>(R.id.btnOk)
        val headerImg = view.findViewById<RoundedImageView>(R.id.headerImg)
        val name = view.findViewById<TextView>(R.id.name)
        val time = view.findViewById<TextView>(R.id.time)
        time.text = TimeUtil.formatTime(Date(), "yyyy-MM-dd")
        // The id is lowercased and "xindemo" is removed, so "XinDemo42" becomes "42"; a null id
        // leaves the text null.
        name.text =MainActivity.XinShareId?.toLowerCase()?.replace("xindemo","")
        // The listeners read mPopup at click time, so they work even though initView runs before
        // mPopup is assigned. Each one dismisses the popup before invoking the callback.
        close?.setOnClickListener {
            mPopup?.dismiss()
            fitstStep.invoke()
        }

        btnOk.setOnClickListener {
            mPopup?.dismiss()
            fitstStep.invoke()
        }
        return view
    }

    fun show() {
        if (mPopup?.isShowing as Boolean) {
            mPopup?.dismiss()
        } else {
            mPopup?.showAtLocation(mView, Gravity.CENTER, 0, 0)
        }
    }


    override fun onDismiss() {

    }

}
