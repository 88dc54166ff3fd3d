/*
 * Mutable holder of a title, an icon resource id and description text.
 */
package com.pelnotec.xinstalldemo.entity

class DataDescriptionEntity {
    var title: String = ""
    var iconResId: Int = 0
    var description: String = ""
}
