/*
 * Named integer status codes: zero means success, and expiry and disabled-account cases have
 * distinct nonzero values.
 */
package com.calnevio.lib.net

object ResponseCode {
    const val LOGIN_EXPIRE = 4
    const val TOKEN_EXPIRE1 = 3
    const val TOKEN_EXPIRE = 2
    const val SUCCESS = 0
    const val ACCOUNT_DISABLE = 5
}
