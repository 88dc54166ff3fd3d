/*
 * Collects title, message, cancel visibility and a yes listener through chained setters. It
 * applies them once in onCreate, which Dialog runs on the first show. Setters called after that
 * first show do not reach the views.
 */
package com.pelnotec.xinstalldemo.simple

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.pelnotec.xinstalldemo.R

/**
 * A title, a message, "取消" (hidden with setCalcelBtVisible(View.GONE)) that dismisses, and
 * "确定" that calls the yes listener.
 */
open class TipDialog(context: Context) : Dialog(context) {
    private var title: String? = null
    private var message: String? = null
    /**
     * Takes any View visibility constant; View.GONE also removes the button's space from the
     * layout.
     */
    private var cancelBtVisible = View.VISIBLE
    /**
     * While this is null, "确定" does nothing. "确定" never dismisses the dialog itself, so the
     * listener must call dismiss if the dialog should close.
     */
    private var yesOnclickListener: onYesOnclickListener? = null

    interface onYesOnclickListener {
        fun onYesClick()
    }

    fun setTitle(title: String?): TipDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String?): TipDialog {
        this.message = message
        return this
    }

    fun setCalcelBtVisible(visibility: Int): TipDialog {
        cancelBtVisible = visibility
        return this
    }

    fun setYesOnclickListener(listener: onYesOnclickListener): TipDialog {
        yesOnclickListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_tip)
        findViewById<TextView>(R.id.tip_title).text = title
        findViewById<TextView>(R.id.tip_message).text = message
        findViewById<TextView>(R.id.tip_cancel).apply {
            visibility = cancelBtVisible
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tip_yes).setOnClickListener { yesOnclickListener?.onYesClick() }
    }
}
