/*
 * On start, the application publishes itself through instance, initializes AppUtil, and starts
 * XInstall only if a saved privacy flag is true.
 */
package com.pelnotec.xinstalldemo

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.calnevio.lib.util.AppUtil
import com.xinstall.XInstall

class App : MultiDexApplication() {

    companion object {
        var instance: App? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Stays null until onCreate has run.
        instance = this
        AppUtil.init(this)
        // A missing flag reads as false, so XInstall stays uninitialized.
        if (getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("isPrivacyPolicyAgreed", false)) {
            XInstall.init(this)
        }
    }
}
