/*
 * Shows a fixed list from DataFactory in a two-column staggered grid with custom spacing, inside a
 * loading layout and a refresh layout. The data is set on the adapter synchronously in initData,
 * with no network step. Pull-to-refresh and load-more are both switched off, so their listener
 * stays idle unless they are enabled again. The item decoration chooses margins by column, so the
 * grid's outer edges are wider than the gap between columns.
 */
package com.pelnotec.xinstalldemo.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calnevio.lib.base.BaseFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.adapter.YybbAdapter
import com.pelnotec.xinstalldemo.util.DataFactory
import kotlinx.android.synthetic.main.fragment_yybb.*

class YybbFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): YybbFragment {
            return YybbFragment()
        }
    }

    // Being lazy, the same adapter is used whether initData fills it before or after initView
    // attaches it.
    private val adapter: YybbAdapter by lazy { YybbAdapter() }

    override fun getLayout(): Int {
        return R.layout.fragment_yybb
    }

    override fun initData() {
        adapter.setNewData(DataFactory.getDataDescriptions(false))
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh reloads nothing; it only stops the animation and shows the content view.
                refreshLayout.finishRefresh()
                loadingLayout.showContent()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })

    }

    override fun initView() {
        loadingLayout.setEmptyText(getString(R.string.empty_no_yybb_info))
        loadingLayout.setEmptyImage(R.mipmap.ic_empty_yybb)
        // Starts on the empty view. initData and onRefresh switch to content.
        loadingLayout.showEmpty()
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        recyclerView.adapter = adapter

        // Two-column spacing: outer edges get the wide margin, the middle gets the narrow one
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // In a two-column grid, positions 0 and 1 fill the first row, so only they get the
                // top gap.
                val position = parent.getChildAdapterPosition(view)
                // Dimensions are resolved to pixels on every call, and toInt truncates. At density
                // 2.75, dp16 gives 44.0, which becomes 44, and dp7 gives 19.25, which becomes 19.
                val edgeMargin = resources.getDimension(R.dimen.dp16).toInt()
                val topMargin = resources.getDimension(R.dimen.dp24).toInt()
                val centerMargin = resources.getDimension(R.dimen.dp7).toInt()
                val bottomMargin = resources.getDimension(R.dimen.dp14).toInt()
                // The cast holds only while the layout manager set above stays a
                // StaggeredGridLayoutManager.
                val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val spanIndex = layoutParams.spanIndex
                if (position == 0 || position == 1) {
                    outRect.top = topMargin
                }

                outRect.bottom = bottomMargin
                // The side is chosen by spanIndex, not by whether the position is even or odd,
                // because staggered items can land in either column. The left column gets 16dp
                // outside and 7dp inside, the right column the reverse, so the two columns are
                // 14dp apart, the same as the 14dp bottom gap.
                if (spanIndex == 0) {
                    outRect.left = edgeMargin
                    outRect.right = centerMargin
                } else {
                    outRect.left = centerMargin
                    outRect.right = edgeMargin
                }
            }
        })
    }
}
