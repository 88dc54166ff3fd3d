/*
 * Reads and writes one private shared-preferences file, falling back to AppUtil's application
 * context when context is null. put picks the editor method from the value's runtime type and
 * stores any other type as its toString. get picks the getter from the default's type and returns
 * null for any other type.
 */
package com.calnevio.lib.util

import android.content.Context

/**
 * Values kept in shared preferences; the type of the default picks the type read.
 */
object SPUtil {
    private const val FILE_NAME = "share_data"

    private fun sp(context: Context?) = (context ?: AppUtil).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun put(context: Context?, key: String, value: Any) {
        val editor = sp(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk asynchronously, but a following get already sees the value.
        editor.apply()
    }

    operator fun get(context: Context?, key: String, defaultValue: Any): Any? {
        val sp = sp(context)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> null
        }
    }
}
