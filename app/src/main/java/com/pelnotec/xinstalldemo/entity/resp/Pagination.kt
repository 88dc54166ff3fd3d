package com.pelnotec.xinstalldemo.entity.resp

/**
 * The page of a list answer and the total of items.
 */
data class Pagination(
    var page: Int,
    var size: Int,
    var total: Int
)
