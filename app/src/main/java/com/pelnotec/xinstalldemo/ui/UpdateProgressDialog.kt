/*
 * Wraps a full-screen PopupWindow that holds a download progress bar and a percentage label. The
 * constructor inflates the layout and caches the bar and label, then builds the popup around that
 * view. Callers toggle the popup with show, push values through updateProgress, and close it with
 * dismiss or the layout's cancel view.
 */
package com.pelnotec.xinstalldemo.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import com.pelnotec.xinstalldemo.R

class UpdateProgressDialog(var context: Context) : PopupWindow.OnDismissListener {
    var mPopup: PopupWindow? = null
    var mView: View? = null
    var mProgressBar: ProgressBar? = null
    var mProgressTv: TextView? = null

    init {
        mView = initView()
        // MATCH_PARENT in both directions makes the popup cover the whole window it is shown over.
        mPopup = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mPopup?.animationStyle = R.style.popwin_anim_style
        mPopup?.isFocusable = false
        mPopup?.setBackgroundDrawable(BitmapDrawable())
        mPopup?.setOnDismissListener(this)
        mPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun initView(): View {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null)
        mProgressBar = v.findViewById(R.id.progressBar)
        mProgressTv = v.findViewById(R.id.progressTv)
        val tvCancel = v.findViewById<TextView>(R.id.cancel)
        // This listener only runs on a later tap, after init has assigned mPopup, so the popup
        // already exists when cancel is pressed.
        tvCancel?.setOnClickListener {
            mPopup?.dismiss()
        }
        return v
    }

    override fun onDismiss() {

    }

    /**
     * Acts as a toggle: a second call while the popup is visible hides it instead of showing it
     * again.
     */
    fun show() {
        if (mPopup?.isShowing as Boolean) {
            mPopup?.dismiss()
        } else {
            mPopup?.showAtLocation(mView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * The same value goes to both the bar and the label, so the label's percentage always matches
     * the bar's position.
     */
    fun updateProgress(progress: Int) {
        mProgressBar?.setProgress(progress)
        mProgressTv?.setText("正在下载: $progress%")
    }

    fun dismiss() {
        mPopup?.dismiss()
    }

    fun isShowing(): Boolean {
        if (mPopup == null)
            return false
        return mPopup?.isShowing!!
    }

}
