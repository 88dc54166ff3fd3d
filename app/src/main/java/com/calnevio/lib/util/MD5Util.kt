package com.calnevio.lib.util

import java.security.MessageDigest

object MD5Util {
    /** The MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
    fun getMD5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
