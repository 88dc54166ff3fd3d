package com.pelnotec.xinstalldemo.entity

/**
 * The envelope of the version check: data is the answer.
 */
class ApiResp<T> {
    var data: T? = null
}
