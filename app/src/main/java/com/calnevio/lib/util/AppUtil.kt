package com.calnevio.lib.util

import android.content.Context
import android.content.ContextWrapper

/**
 * The application Context, set once from Application.onCreate through init.
 */
object AppUtil : ContextWrapper(null) {

    fun init(context: Context) {
        val app = context.applicationContext ?: context
        if (baseContext == null) attachBaseContext(app)
        // A new Application (e.g. the next test) replaces the old one.
        else ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }.set(this, app)
    }

    fun getPackageVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
}
