/*
 * Body for addInvite, carrying mobile and inviteMobile, both null until set.
 */
package com.pelnotec.xinstalldemo.entity.req

class AddInviteReq {
    var mobile: String? = null
    var inviteMobile: String? = null
}
