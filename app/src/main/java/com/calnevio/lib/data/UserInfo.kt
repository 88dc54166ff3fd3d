/*
 * Mutable user profile holder whose fields all start as null. The companion supplies the "man" and
 * "woman" values for sex, but the field accepts any string.
 */
package com.calnevio.lib.data

class UserInfo {
    var photoUrl: String? = null
    var nickname: String? = null
    var level: String? = null
    var address: String? = null
    var sex: String? = null
    var userID: String? = null
    var signature: String? = null
    var focus: Int? = null
    var fans: Int? = null
    var consumer: Int? = null

    companion object {
        val SEX_MAN = "man"
        val SEX_WOMAN = "woman"
    }
}
