package com.calnevio.lib.util

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread after a delay in ms. */
object RunUiThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun run(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
