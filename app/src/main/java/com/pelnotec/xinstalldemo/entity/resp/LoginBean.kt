package com.pelnotec.xinstalldemo.entity.resp

import java.io.Serializable

/**
 * The logged-in user and the token that the app sends with its calls.
 */
class LoginBean : Serializable {
    var token: String = ""
    var user: User? = null

    /**
     * hasPass "1" when a password is set; regTime is the register time in ms.
     */
    class User : Serializable {
        var mobile: String? = null
        var hasPass: String? = null
        var regTime: Long = 0
    }
}
