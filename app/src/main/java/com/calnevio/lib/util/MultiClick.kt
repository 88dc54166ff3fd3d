package com.calnevio.lib.util

import android.os.SystemClock

object MultiClick {
    private var lastClick = 0L

    /** True when this click comes within interval ms of the one before. */
    fun is2Click(interval: Long): Boolean {
        val now = SystemClock.uptimeMillis()
        val second = lastClick != 0L && now - lastClick < interval
        lastClick = if (second) 0L else now
        return second
    }
}
