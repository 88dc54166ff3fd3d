/*
 * Shows a message tab that stays in its empty state. initView puts the loading layout into an
 * empty view with a notice and turns off both refresh and load more. initListener wires the clear
 * button and a refresh listener. The listener loads nothing: it only ends the refresh and switches
 * the loading layout to content. initData is empty, so no messages are fetched.
 */
package com.pelnotec.xinstalldemo.ui.fragment

import com.calnevio.lib.base.BaseFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.adapter.MessageAdapter
import com.pelnotec.xinstalldemo.ui.dialog.SelectDayDialog
import kotlinx.android.synthetic.main.fragment_message.*

/**
 * @describe：消息
 */
class MessageFragment : BaseFragment() {

    private val adapter: MessageAdapter by lazy {
        MessageAdapter()
    }


    override fun getLayout(): Int = R.layout.fragment_message


    companion object {
        @JvmStatic
        fun newInstance(): MessageFragment = MessageFragment()
    }

    override fun initView() {
        loadingLayout.setEmptyText("消息中心暂未开启，敬请期待。")
        loadingLayout.setEmptyImage(R.mipmap.ic_empty_messae)
        loadingLayout.showEmpty()
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        recyclerView.setHasFixedSize(true)
    }

    override fun initListener() {
        clearC.setOnClickListener {
            // mContext!! throws if mContext is null when the button is tapped.
            SelectDayDialog(mContext!!).show()

        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Because initView disables refresh, this runs only if refresh is enabled again
                // later. It then finishes at once and shows the content view, which has no data in
                // it.
                refreshLayout.finishRefresh()
                loadingLayout.showContent()
                refreshLayout.setEnableLoadMore(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    override fun initData() {
    }

}
