package com.pelnotec.xinstalldemo.simple

import android.content.Context
import android.view.View

/**
 * A TipDialog without "取消": a title, a message and "确定", which calls the yes listener.
 */
class TipDialogSingleButton(context: Context) : TipDialog(context) {
    interface onYesOnclickListener : TipDialog.onYesOnclickListener

    init {
        setCalcelBtVisible(View.GONE)
    }
}
