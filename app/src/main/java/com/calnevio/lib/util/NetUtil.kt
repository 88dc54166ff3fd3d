/*
 * Asks ConnectivityManager about the active network on each call. With no active network, both
 * checks return false.
 */
package com.calnevio.lib.util

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    private val manager get() = AppUtil.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isConnected(): Boolean = manager.activeNetworkInfo?.isConnected == true

    fun isWifi(): Boolean = manager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
}
