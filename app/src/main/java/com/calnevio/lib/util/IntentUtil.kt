package com.calnevio.lib.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtil {
    /** The customer service's QQ number. */
    var serviceQQ = "10000"

    /** Opens a QQ chat with customer service. */
    fun openQQ(context: Context?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$serviceQQ"))
        try {
            (context ?: AppUtil).startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            "请先安装QQ".toast()
        }
    }
}
