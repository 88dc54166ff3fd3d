/*
 * Writes msg to Logcat at debug level under TAG.
 */
package com.calnevio.lib.util

import android.util.Log

object LogUtil {
    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
