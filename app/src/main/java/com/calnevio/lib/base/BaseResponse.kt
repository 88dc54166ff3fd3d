/*
 * Generic response envelope holding a status code, a message, a typed payload and an encrypt flag.
 */
package com.calnevio.lib.base

data class BaseResponse<T>(
    var ret: Int,
    var msg: String,
    var data: T,
    var encrypt: Boolean
) :Response {
}
