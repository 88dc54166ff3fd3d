/*
 * Body for registe and login with mobile and sendCode; ANDROID is a string constant.
 */
package com.pelnotec.xinstalldemo.entity.req

class RegistReq {
    var mobile: String? = null
    var sendCode: String? = null

    companion object {
        const val ANDROID: String = "3"
    }
}
