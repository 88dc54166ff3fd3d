package com.pelnotec.xinstalldemo.entity.req

/**
 * Paging fields of a list request; page counts from 1. Open, so requests add their own fields.
 */
open class PageReq {
    var page: Int = 1
    var size: Int = 20
}
