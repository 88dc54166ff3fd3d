package com.pelnotec.xinstalldemo.network

import retrofit2.Response

/**
 * The outcome of one call: the body of a 2xx answer, or the reason it failed.
 */
class ApiResponse<T>(val body: T?, val errorMessage: String?) {
    val isSuccessful: Boolean
        get() = errorMessage == null

    companion object {
        fun <T> create(error: Throwable): ApiResponse<T> = ApiResponse(null, error.message ?: "unknown error")

        fun <T> create(response: Response<T>): ApiResponse<T> {
            if (response.isSuccessful) {
                return ApiResponse(response.body(), null)
            }
            val msg = response.errorBody()?.string()
            return ApiResponse(null, if (msg.isNullOrEmpty()) response.message() else msg)
        }
    }
}
