/*
 * Mutable holder of a title, a count and an icon resource id.
 */
package com.pelnotec.xinstalldemo.entity

class DataCategory {
    var title: String = ""
    var count: Int = 0
    var iconResId: Int = 0
}
