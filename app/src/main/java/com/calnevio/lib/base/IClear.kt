/*
 * Single-method contract; each implementer defines what clear() resets.
 */
package com.calnevio.lib.base

interface IClear {
    fun clear()
}
