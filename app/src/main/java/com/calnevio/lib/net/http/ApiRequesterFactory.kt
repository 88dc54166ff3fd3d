/*
 * Returns the same empty IApiRequester object on every call, never null.
 */
package com.calnevio.lib.net.http

object ApiRequesterFactory {
    private val requester = object : IApiRequester {}

    @JvmStatic
    fun getInstance(): IApiRequester? = requester
}
