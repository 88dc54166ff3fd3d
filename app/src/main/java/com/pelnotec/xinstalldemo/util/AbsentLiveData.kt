package com.pelnotec.xinstalldemo.util

import androidx.lifecycle.LiveData

/**
 * A LiveData that holds null: the local store of a call that keeps nothing.
 */
class AbsentLiveData<T> private constructor() : LiveData<T>() {
    init {
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> = AbsentLiveData()
    }
}
