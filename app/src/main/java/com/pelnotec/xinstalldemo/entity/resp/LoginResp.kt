package com.pelnotec.xinstalldemo.entity.resp

import java.io.Serializable

/**
 * Answer of register, login and token refresh, cached as the saved login. map is null when
 * retCode is not "0000".
 */
class LoginResp : Serializable {
    var retCode: String? = null
    var retMsg: String? = null
    var map: LoginBean? = null
}
