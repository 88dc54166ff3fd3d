/*
 * Payload of inviteList: nullable InviteChild entries plus nullable Pagination for paging.
 */
package com.pelnotec.xinstalldemo.entity.resp

data class InviteListResp(
    var list: List<InviteChild>?,
    var pagination: Pagination?
)
