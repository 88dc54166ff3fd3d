/*
 * Builds an AlertDialog without showing it, with a title, message and two buttons. Each button's
 * click goes to the matching listener method along with the dialog that was clicked.
 */
package com.calnevio.lib.util

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object DialogUtil {

    interface DialogButtonClickListener {
        fun onPositiveButtonClick(dialog: DialogInterface?)
        fun onNegativeButtonClick(dialog: DialogInterface?)
    }

    /**
     * context must be non-null, or the !! throws NullPointerException.
     */
    fun createAlertDialog(
            context: Context?,
            title: String,
            message: String,
            positive: String,
            negative: String,
            cancelable: Boolean,
            listener: DialogButtonClickListener
    ): AlertDialog = AlertDialog.Builder(context!!)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positive) { dialog, _ -> listener.onPositiveButtonClick(dialog) }
            .setNegativeButton(negative) { dialog, _ -> listener.onNegativeButtonClick(dialog) }
            .create()
}
