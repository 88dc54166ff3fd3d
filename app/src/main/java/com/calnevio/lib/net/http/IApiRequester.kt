package com.calnevio.lib.net.http

/**
 * The HTTP client a presenter holds.
 */
interface IApiRequester
