/*
 * Supplies a common fragment base that inflates a layout given by the subclass and, once the view
 * exists, registers with the default EventBus and runs initView, initListener and initData in that
 * order. The loading and error callbacks from BaseView all act on one shared progress dialog,
 * which is also closed when the view is destroyed. The attached context is kept for building
 * dialogs, and the paging fields are left for subclasses to drive. The lazy visibility hooks and
 * the immersion bar setup are empty here.
 */
package com.calnevio.lib.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calnevio.lib.dialog.CustomProgressDialog
import com.calnevio.lib.util.DialogUtil

import kotlin.jvm.JvmOverloads

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : BaseLazyFragment(), BaseView {

    /**
     * Null until the fragment attaches; it is passed as-is to both the progress dialog and the
     * alert dialog helpers.
     */
    protected var mContext: Context? = null
    protected var mPageNo = 1
    protected var isRefresh = false
    protected var isLoadMore = false

    protected abstract fun getLayout(): Int


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * Both attach overloads assign mContext, so whichever one the framework calls leaves it set.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.mContext = activity
    }

    override fun onFirstUserVisible() {

    }

    override fun onFirstUserInvisible() {
    }

    override fun onUserVisible() {
    }

    override fun onUserInvisible() {
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false)
    }

    protected abstract fun initView()
    protected abstract fun initListener()
    protected abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is undone in onDestroyView, so the subscription follows the view
        // lifecycle; the onEvent method below gives EventBus a @Subscribe method, without which
        // register throws.
        EventBus.getDefault().register(this)
        // initView runs first, so listeners and data loading can rely on the views already being
        // bound.
        initView()
        initListener()
        initData()
    }

    //这里不需要再设置初始化沉浸式状态栏
    override fun initImmersionBar() {
    }

    override fun onDestroyView() {
        // Closes the shared progress dialog before teardown so it is not left showing once this
        // view is gone.
        hideDialog()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 显示ProgressDialog
     */
    @JvmOverloads
    protected fun showProgressDialog(message: String = "加载中,请稍后...", cancelable: Boolean = true) {
        CustomProgressDialog.show(mContext, cancelable, message)
    }

    /**
     * 隐藏ProgressDialog
     */
    protected fun hideDialog() {
        CustomProgressDialog.close()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideDialog()
    }

    override fun onError(code: Int, msg: String) {
        // At this level the code and msg are ignored and only the dialog is dismissed.
        hideDialog()
    }


    protected fun showAlertDialog(
            title: String,
            message: String,
            listener: DialogUtil.DialogButtonClickListener
    ) {
        // Uses the 确认 and 取消 button labels and a cancelable dialog by default.
        showAlertDialog(title, message, "确认", "取消", true, listener)
    }

    protected fun showAlertDialog(
            title: String,
            message: String,
            positive: String,
            negative: String,
            cancelable: Boolean,
            listener: DialogUtil.DialogButtonClickListener
    ) {
        DialogUtil.createAlertDialog(
                mContext,
                title,
                message,
                positive,
                negative,
                cancelable,
                listener
        ).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EmptyEvent) {
    }


}
