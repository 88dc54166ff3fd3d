/*
 * Builds a report screen with a three-column grid of data categories, three charts, two spread
 * maps and two tab groups that relabel and reload charts. The base class hooks getLayout,
 * initView, initListener and initData supply the layout, set up the views, attach click handlers
 * and fill the grid. Each chart and map holder is created lazily and bound to its view on first
 * use, and the setup code and the tab handlers share that same holder.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataCategory
import com.pelnotec.xinstalldemo.ui.adapter.YybbData1Adapter
import com.pelnotec.xinstalldemo.ui.viewholder.ActiveSpreadMapViewHolder
import com.pelnotec.xinstalldemo.ui.viewholder.ActiveUserChartHolder
import com.pelnotec.xinstalldemo.ui.viewholder.EventStatisticsChartHolder
import com.pelnotec.xinstalldemo.ui.viewholder.InstallSpreadMapViewHolder
import com.pelnotec.xinstalldemo.ui.viewholder.UserIncreaseChartHolder
import com.pelnotec.xinstalldemo.ui.widget.CommonTitleBar
import com.pelnotec.xinstalldemo.util.DataFactory

class YybbActivity : BaseActivity() {

    private val data1Adapter: YybbData1Adapter by lazy {  YybbData1Adapter() }

    /**
     * The view lookup runs on first access and the result is cached, so this must not be touched
     * before the layout holding increaseChart is inflated.
     */
    private val userIncreaseChartHolder by lazy {   UserIncreaseChartHolder(mContext,
        findViewById(
        R.id.increaseChart)
    ) }

    private val activeUserChartHolder by lazy {   ActiveUserChartHolder(mContext,
        findViewById(
        R.id.activeChart)
    ) }

    private val eventStatisticsChartHolder by lazy {    EventStatisticsChartHolder(mContext, findViewById(
        R.id.eventChart)
    ) }

    private val installSpreadMapViewHolder by lazy {
        InstallSpreadMapViewHolder(mContext, findViewById(R.id.installSpreadMap))
    }

    private val activeSpreadMapViewHolder by lazy {
        ActiveSpreadMapViewHolder(mContext, findViewById(R.id.activeSpreadMap))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.datas1).isFocusable = false
        // The span count of 3 must match the modulo 3 used in the decoration below and the padding
        // in initData.
        findViewById<RecyclerView>(R.id.datas1).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.datas1).adapter = data1Adapter
        findViewById<RecyclerView>(R.id.datas1).addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                // Column inside a row, for example position 4 gives column 1 and position 5 gives
                // column 2.
                val column: Int = itemPosition % 3

                when (itemPosition) {
                    // The first row gets no top gap, only a right gap of 3 pixels before the next
                    // cell.
                    0, 1 -> {
                        outRect.right = 3
                    }
                    // Position 2 is the last cell of the first row, so it gets no offsets at all.
                    2 -> {
                    }
                    else -> {
                        // Later rows get a 3-pixel top gap, and only the first two columns also
                        // get a right gap, so no gap is added after the third column.
                        if (column == 0 || column == 1) {
                            //第一列 和 第二列
                            outRect.top = 3
                            outRect.right = 3
                        } else {
                            //第三列
                            outRect.top = 3
                        }
                    }
                }
            }
        })

        // Marks the default tab of each group as selected, matching the state that changeTab and
        // changeActiveTab set when those tabs are clicked.
        findViewById<TextView>(R.id.visitCount).isSelected = true
        findViewById<TextView>(R.id.activeCount).isSelected = true


        initChart()
        installSpreadMapViewHolder.setNewData()
        activeSpreadMapViewHolder.setNewData()

    }

    private fun initChart() {
        // The same arguments are used again when a tab is switched, so these pairs set the chart's
        // starting state.
        userIncreaseChartHolder.setChartData(12, 180f)
        activeUserChartHolder.setChartData(22, 200f)
        eventStatisticsChartHolder.setChartData(22, 100f)
    }

    override fun initListener() {
        findViewById<CommonTitleBar>(R.id.titleBar).findViewById<ImageView>(R.id.leftIcon).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.channelGrp).setOnClickListener {
            ChoiseChannelActivity.start(mContext)
        }

        // Each tab updates the shared label and then selects exactly one tab in its group by
        // passing a single true.
        findViewById<TextView>(R.id.visitCount).setOnClickListener {
            findViewById<TextView>(R.id.selectType).text = getString(R.string.tab_yybb_visit)
            changeTab(true, false, false, false)
        }

        findViewById<TextView>(R.id.clickCount).setOnClickListener {
            findViewById<TextView>(R.id.selectType).text = getString(R.string.tab_yybb_click)
            changeTab(false, true, false, false)
        }

        findViewById<TextView>(R.id.installCount).setOnClickListener {
            findViewById<TextView>(R.id.selectType).text = getString(R.string.tab_yybb_install)
            changeTab(false, false, true, false)
        }

        findViewById<TextView>(R.id.registrCount).setOnClickListener {
            findViewById<TextView>(R.id.selectType).text = getString(R.string.tab_yybb_regist)
            changeTab(false, false, false, true)
        }

        findViewById<TextView>(R.id.activeCount).setOnClickListener {
            findViewById<TextView>(R.id.selectActiveType).text = getString(R.string.tab_active_number)
            changeActiveTab(true, false)
        }

        findViewById<TextView>(R.id.activeRegistCount).setOnClickListener {
            findViewById<TextView>(R.id.selectActiveType).text = getString(R.string.tab_active_regist_number)
            changeActiveTab(false, true)
        }
    }

    //Active切换
    private fun changeActiveTab(bactive: Boolean,
                                bactiveRegist: Boolean){
        findViewById<TextView>(R.id.activeCount).isSelected = bactive
        findViewById<TextView>(R.id.activeRegistCount).isSelected = bactiveRegist

        // Clears the chart and reloads it with the same arguments for either tab, so only the
        // label and the selection state depend on the choice.
        activeUserChartHolder.clearData()
        activeUserChartHolder.setChartData(22, 200f)
    }

    //tab切换
    private fun changeTab(bvisitCount: Boolean,
                  bclickCount: Boolean,
                  binstallCount: Boolean,
                  bregistrCount: Boolean){
        findViewById<TextView>(R.id.visitCount).isSelected = bvisitCount
        findViewById<TextView>(R.id.clickCount).isSelected = bclickCount
        findViewById<TextView>(R.id.installCount).isSelected = binstallCount
        findViewById<TextView>(R.id.registrCount).isSelected = bregistrCount

        // Clears the chart and reloads it with the same arguments as initChart, whichever of the
        // four tabs was picked.
        userIncreaseChartHolder.clearData()
        userIncreaseChartHolder.setChartData(12, 180f)
    }

    override fun initData() {
        val categories = DataFactory.getDataCategories(false)
        // Pads the list with empty DataCategory items so the three-column grid always ends on a
        // full row. For example, 7 items give a remainder of 1, so 2 are added to reach 9. With 8
        // items, 1 is added. With 0 items nothing is added. The list returned by the factory must
        // accept add calls.
        val modeCount = categories.size % 3
        if(modeCount == 1){
            categories.add(DataCategory())
            categories.add(DataCategory())
        }else if(modeCount == 2){
            categories.add(DataCategory())
        }

        data1Adapter.setNewData(categories)
    }

    override fun getLayout(): Int {
        return R.layout.activity_yybb
    }

    companion object {
        /**
         * Starts the screen from any Context with an explicit intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, YybbActivity::class.java))
        }
    }
}
