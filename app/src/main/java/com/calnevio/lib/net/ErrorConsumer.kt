package com.calnevio.lib.net

import com.calnevio.lib.base.BaseView
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import java.io.IOException

/**
 * Hands a failed request to the view's onError: the HTTP status for a server answer, -1 otherwise.
 */
class ErrorConsumer(private val view: BaseView) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (t) {
            is HttpException -> view.onError(t.code(), t.message())
            is IOException -> view.onError(-1, "网络连接异常,请检查网络")
            else -> view.onError(-1, t.message ?: t.toString())
        }
    }
}
