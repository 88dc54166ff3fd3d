/*
 * Builds a small dialog in code, a spinner beside a message on a white box, and keeps the one made
 * by show in a static companion field. show dismisses the previous dialog before creating the
 * next, so two calls never stack. close dismisses the dialog only if it is still showing, and
 * always drops the reference.
 */
package com.calnevio.lib.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The one loading dialog shared by every screen: a spinner and a message.
 */
class CustomProgressDialog private constructor(context: Context, message: String) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val box = LinearLayout(context)
        box.gravity = Gravity.CENTER_VERTICAL
        box.setPadding(48, 36, 48, 36)
        box.setBackgroundColor(Color.WHITE)
        box.addView(ProgressBar(context))
        box.addView(TextView(context).apply {
            text = message
            setTextColor(Color.DKGRAY)
            setPadding(24, 0, 0, 0)
        })
        setContentView(box)
    }

    companion object {
        private var dialog: CustomProgressDialog? = null

        fun show(context: Context?, cancelable: Boolean, message: String) {
            close()
            // A null context still closes any open dialog, but shows nothing new.
            if (context == null) return
            dialog = CustomProgressDialog(context, message).apply {
                setCancelable(cancelable)
                show()
            }
        }

        fun close() {
            dialog?.takeIf { it.isShowing }?.dismiss()
            dialog = null
        }
    }
}
