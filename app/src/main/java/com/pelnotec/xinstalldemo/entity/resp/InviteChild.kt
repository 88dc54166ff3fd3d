/*
 * One entry of InviteListResp.list: a mobile number and its createTime, both nullable.
 */
package com.pelnotec.xinstalldemo.entity.resp

data class InviteChild(
    var mobile: String?,
    var createTime: String?
)
