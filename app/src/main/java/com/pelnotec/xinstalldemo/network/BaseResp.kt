package com.pelnotec.xinstalldemo.network

/**
 * The app server's envelope: retCode "0000" is success, retMsg tells why not.
 */
data class BaseResp<T>(
    var retCode: String?,
    var retMsg: String?,
    var realData: T
)
