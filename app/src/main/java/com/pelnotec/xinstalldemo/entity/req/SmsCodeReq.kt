/*
 * Body for sendSmsCode; type takes one of the companion constants, from 1 REGIST to 4 LOGIN.
 */
package com.pelnotec.xinstalldemo.entity.req

class SmsCodeReq {
    var mobile: String? = null
    var type: Int? = null

    companion object {
        const val REGIST: Int = 1
        const val FORGET_PASSWORD: Int = 2
        const val DEL_APP: Int = 3
        //登录
        const val LOGIN: Int = 4
    }
}
