/*
 * Runs a local-first load through one MediatorLiveData. It starts as loading(null) and waits for
 * the first local value, which decides the route: keep relaying the local store as success, or
 * fetch. During a fetch, local values are relayed as loading. A good answer is saved on diskIO and
 * then published on the main thread. A failed one republishes the local data as error. The four
 * abstract hooks are called from this constructor, before a subclass's own property initializers
 * have run, so they must not read subclass fields.
 */
package com.pelnotec.xinstalldemo.network

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.pelnotec.xinstalldemo.AppExecutors

/**
 * Loads from the local store, asks the server when shouldFetch says so and saves its answer.
 * With reloadAfterSave the answer handed on is read again from the local store after saving;
 * otherwise it is the server's answer itself. Built on the main thread.
 */
abstract class NetworkBoundResource<ResultType> @MainThread constructor(private val reloadAfterSave: Boolean) {

    private val result = MediatorLiveData<LoadResource<ResultType>>()

    init {
        result.value = LoadResource.loading(null)
        val dbSource = loadFromDb()
        // The first local value only picks the route. Removing dbSource here and adding it again
        // in either branch keeps one observer on it at a time.
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData -> setValue(LoadResource.success(newData)) }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: LoadResource<ResultType>) {
        // LoadResource is a data class, so equal values are skipped: success(x) followed by
        // success(x) is emitted once.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        result.addSource(dbSource) { newData -> setValue(LoadResource.loading(newData)) }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            val body = response.body
            // A non-2xx answer and a 2xx answer with a null body both take the error branch.
            if (response.isSuccessful && body != null) {
                // Saving runs off the main thread, and the result hops back through mainThread
                // because MediatorLiveData.value may only be set there.
                AppExecutors.diskIO.execute {
                    saveCallResult(body)
                    AppExecutors.mainThread.execute {
                        if (reloadAfterSave) {
                            result.addSource(loadFromDb()) { newData -> setValue(LoadResource.success(newData)) }
                        } else {
                            setValue(LoadResource.success(body))
                        }
                    }
                }
            } else {
                onFetchFailed()
                // Re-observing dbSource republishes its current value inside the error, so screens
                // keep showing local data.
                result.addSource(dbSource) { newData ->
                    setValue(LoadResource.error(response.errorMessage ?: "empty answer", newData))
                }
            }
        }
    }

    protected open fun onFetchFailed() {}

    fun asLiveData(): LiveData<LoadResource<ResultType>> = result

    @WorkerThread
    protected abstract fun saveCallResult(item: ResultType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<ResultType>>
}
