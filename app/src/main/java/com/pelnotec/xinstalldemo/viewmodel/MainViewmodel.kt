/*
 * Asks the server whether a newer app version exists: checkUpdate sends the installed package
 * version on an IO thread and publishes the response data to versionRespLd on the main thread.
 */
package com.pelnotec.xinstalldemo.viewmodel

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.calnevio.lib.util.AppUtil
import com.pelnotec.xinstalldemo.api.ApiManager
import com.pelnotec.xinstalldemo.entity.VersionResp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainViewmodel(application: Application) : AndroidViewModel(application) {
    val versionRespLd by lazy { MutableLiveData<VersionResp>() }

    /**
     * 检查版本更新
     */
    @SuppressLint("CheckResult")
    fun checkUpdate() {
        val version = AppUtil.getPackageVersion()
        ApiManager.getInstance().xService.checkUpdate(version)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                versionRespLd.postValue(it.data)
            }, {
                // Errors are only printed, so versionRespLd keeps its previous value and observers
                // receive nothing.
                it.printStackTrace()
            })
    }
}
