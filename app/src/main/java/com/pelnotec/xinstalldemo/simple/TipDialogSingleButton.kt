package com.pelnotec.xinstalldemo.simple

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.pelnotec.xinstalldemo.R

/**
 * A title, a message and "确定", which calls the yes listener.
 */
class TipDialogSingleButton(context: Context) : Dialog(context) {
    private var title: String? = null
    private var message: String? = null
    private var yesOnclickListener: onYesOnclickListener? = null

    interface onYesOnclickListener {
        fun onYesClick()
    }

    fun setTitle(title: String?): TipDialogSingleButton {
        this.title = title
        return this
    }

    fun setMessage(message: String?): TipDialogSingleButton {
        this.message = message
        return this
    }

    fun setYesOnclickListener(listener: onYesOnclickListener): TipDialogSingleButton {
        yesOnclickListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_tip_single_button)
        findViewById<TextView>(R.id.tip_title).text = title
        findViewById<TextView>(R.id.tip_message).text = message
        findViewById<TextView>(R.id.tip_yes).setOnClickListener { yesOnclickListener?.onYesClick() }
    }
}
