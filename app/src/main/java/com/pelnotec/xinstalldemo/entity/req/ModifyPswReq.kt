/*
 * Body for updatePwd, holding password and rePassword, both null unless assigned.
 */
package com.pelnotec.xinstalldemo.entity.req

class ModifyPswReq {
    var password: String? = null
    var rePassword: String? = null
}
