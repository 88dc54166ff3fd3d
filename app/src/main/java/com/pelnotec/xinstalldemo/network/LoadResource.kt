package com.pelnotec.xinstalldemo.network

/**
 * A value with its loading state, as NetworkBoundResource hands it to the screens.
 */
data class LoadResource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): LoadResource<T> = LoadResource(Status.SUCCESS, data, null)

        fun <T> error(msg: String?, data: T?): LoadResource<T> = LoadResource(Status.ERROR, data, msg)

        fun <T> loading(data: T?): LoadResource<T> = LoadResource(Status.LOADING, data, null)
    }
}
