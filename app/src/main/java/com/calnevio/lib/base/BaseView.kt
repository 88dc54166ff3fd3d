/*
 * Screen callbacks for showing and hiding loading and reporting coded errors.
 */
package com.calnevio.lib.base

interface BaseView {
    fun showLoading()
    fun hideLoading()
    fun onError(code: Int, msg: String)
}
