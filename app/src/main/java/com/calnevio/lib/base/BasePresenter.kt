/*
 * Base presenter that holds a view, a shared API requester and a CompositeDisposable of
 * subscriptions. Subclasses pass their network observables through getTransformer, which runs the
 * work on the IO scheduler, delivers results on the main thread, cancels the subscription with a
 * toast when there is no network, sends errors to ErrorConsumer and hides loading on completion.
 * Subscriptions handed to add are disposed together when clear is called.
 */
package com.calnevio.lib.base

import android.widget.Toast

import com.calnevio.lib.net.ErrorConsumer
import com.calnevio.lib.net.http.ApiRequesterFactory
import com.calnevio.lib.net.http.IApiRequester
import com.calnevio.lib.util.AppUtil
import com.calnevio.lib.util.NetUtil

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class BasePresenter<V : BaseView>(protected var mView: V) : IClear {

    private val mDisposables: CompositeDisposable
    /**
     * Zero means retry(0), so a failed request is not resubscribed.
     */
    private var RETRY_TIMES: Long = 0
    var mHttpClient: IApiRequester = ApiRequesterFactory.getInstance()!!

    init {

        this.mDisposables = CompositeDisposable()
    }

    protected fun <T> getTransformer(): ObservableTransformer<BaseResponse<T>, BaseResponse<T>> {

        return object : ObservableTransformer<BaseResponse<T>, BaseResponse<T>> {
            override fun apply(observable: Observable<BaseResponse<T>>): Observable<BaseResponse<T>> {
                return observable
                    .retry(RETRY_TIMES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .doOnSubscribe(Consumer { disposable ->
                        if (NetUtil.isConnected().not()) {
                            // Disposing here cancels the request before it runs, so neither error
                            // nor complete will fire, which is why hideLoading is called directly.
                            disposable.dispose()
                            Toast.makeText(AppUtil, "网络连接异常,请检查网络", Toast.LENGTH_SHORT).show()
                            mView.hideLoading()
                        }
                    })
                    .doOnError(ErrorConsumer(mView))
                    .doOnComplete(Action { mView.hideLoading() })
            }
        }
    }

    protected fun add(disposable: Disposable) {
        mDisposables.add(disposable)
    }

    override fun clear() {
        mDisposables.clear()
    }
}
