/*
 * Builds a Retrofit client for the app server and adapts its calls into LiveData. getInstance
 * hands out one cached ApiManager and replaces it once AppConfig.BASE_URL no longer equals the URL
 * it was built with, so a changed setting takes effect on the next getInstance; services obtained
 * earlier keep the old URL. Service methods returning LiveData<ApiResponse<T>> go through
 * LiveDataCallAdapterFactory, and other return types are left to the other adapter factories.
 */
package com.pelnotec.xinstalldemo.api

import androidx.lifecycle.LiveData
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.network.ApiResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app server's client on AppConfig.BASE_URL; built again when that setting changes.
 */
class ApiManager private constructor(val baseUrl: String) {
    val xService: IXService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .build()
        .create(IXService::class.java)

    companion object {
        private var instance: ApiManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ApiManager {
            val current = instance
            // String equality, not identity, decides reuse; @Synchronized keeps two threads from
            // both building a new client at once.
            if (current != null && current.baseUrl == AppConfig.BASE_URL) return current
            return ApiManager(AppConfig.BASE_URL).also { instance = it }
        }
    }
}

/**
 * Lets IXService return LiveData<ApiResponse<T>>: the call is sent when the LiveData is first
 * observed, and its outcome is posted once.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        // For LiveData<ApiResponse<User>> this bound is ApiResponse<User>, and its inner bound
        // User becomes the body type that Gson converts.
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        require(getRawType(observableType) == ApiResponse::class.java && observableType is ParameterizedType) {
            "LiveData must hold ApiResponse<..>"
        }
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, observableType))
    }
}

class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {
    override fun responseType() = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
        private val started = AtomicBoolean(false)

        override fun onActive() {
            super.onActive()
            // The flag sends the call only on the first activation, since a Call can be enqueued
            // once; later observers just receive the value already posted.
            if (started.compareAndSet(false, true)) {
                call.enqueue(object : Callback<R> {
                    override fun onResponse(call: Call<R>, response: Response<R>) {
                        // postValue works from whichever thread the callback runs on.
                        postValue(ApiResponse.create(response))
                    }

                    override fun onFailure(call: Call<R>, throwable: Throwable) {
                        postValue(ApiResponse.create(throwable))
                    }
                })
            }
        }
    }
}
