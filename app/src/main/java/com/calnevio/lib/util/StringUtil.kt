/*
 * Treats null and zero-length text as empty; whitespace counts as content.
 */
package com.calnevio.lib.util

object StringUtil {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
