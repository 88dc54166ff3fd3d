/*
 * Gives every subclass screen the same portrait-locked setup: onCreate styles the status and
 * navigation bars, inflates the layout from getLayout, runs initView, initListener and initData in
 * that order, then registers with EventBus until onDestroy. The BaseView loading and error
 * callbacks map onto the shared CustomProgressDialog, and alert dialogs come from DialogUtil. Both
 * dialog helpers use mContext, so they rely on onCreate having run first.
 */
package com.calnevio.lib.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.calnevio.lib.dialog.CustomProgressDialog
import com.calnevio.lib.util.DialogUtil
import com.gyf.immersionbar.ImmersionBar

import kotlin.jvm.JvmOverloads

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity() : AppCompatActivity(), BaseView {

    /**
     * Lateinit: reading it before onCreate assigns it throws, and so would either dialog helper.
     */
    lateinit var mContext: BaseActivity
        protected set

    protected var mPageNo = 1
    protected var isRefresh = false
    protected var isLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so every subclass starts locked to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        // Light status-bar text on a white navigation bar with dark icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarColor("#ffffff")
                .navigationBarDarkIcon(true)
                .init()
        // mContext is assigned before setContentView and the init hooks, so subclasses can use it
        // inside initView, initListener and initData.
        mContext = this
        setContentView(getLayout())
        initView()
        initListener()
        initData()
        // Registration comes last, after initData has run.
        EventBus.getDefault().register(this)
    }

    /**
     * 仅调用父类的onCreate，不执行本类的初始化
     */
    fun onCreateFirst(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected abstract fun getLayout(): Int
    protected abstract fun initView()
    protected abstract fun initListener()
    protected abstract fun initData()

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onDestroy() {
        // The shared progress dialog is closed before the activity is torn down.
        hideDialog()
        super.onDestroy()
        // Unregistering follows super.onDestroy, so events can still arrive while the superclass
        // tears down.
        EventBus.getDefault().unregister(this)
    }


    /**
     * 显示ProgressDialog
     */
    @JvmOverloads
    protected fun showProgressDialog(message: String = "加载中,请稍后...", cancelable: Boolean = true) {
        // By default the message is the built-in loading text and the user may cancel the dialog.
        CustomProgressDialog.show(mContext, cancelable, message)
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideDialog()
    }

    /**
     * Errors only dismiss the loading dialog; subclasses override this to show msg.
     */
    override fun onError(code: Int, msg: String) {
        hideDialog()
    }

    /**
     * 隐藏ProgressDialog
     */
    protected fun hideDialog() {
        CustomProgressDialog.close()
    }

    protected fun showAlertDialog(
            title: String,
            message: String,
            listener: DialogUtil.DialogButtonClickListener
    ): AlertDialog {
        // Default buttons, and the dialog can be cancelled.
        return showAlertDialog(title, message, "确认", "取消", true, listener)
    }

    protected fun showAlertDialog(
            title: String,
            message: String,
            positive: String,
            negative: String,
            cancelable: Boolean,
            listener: DialogUtil.DialogButtonClickListener
    ): AlertDialog {
        // The shown dialog is returned so a caller can dismiss or adjust it later.
        val alertDialog = DialogUtil.createAlertDialog(
                mContext,
                title,
                message,
                positive,
                negative,
                cancelable,
                listener
        )
        alertDialog.show()
        return alertDialog
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EmptyEvent) {
    }


}
