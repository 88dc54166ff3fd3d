/*
 * Shows a scrolling list of data description entries that `DataFactory.getDataDescriptions(true)`
 * builds once. `initView` sets up a vertical list, attaches the adapter and adds a decoration that
 * spaces the rows. `initData` hands the list to the adapter, and `initListener` closes the screen
 * from the title bar's left icon. Both the adapter and the list are created lazily on first use,
 * so the decoration and `initData` read the same list.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataDescriptionEntity
import com.pelnotec.xinstalldemo.ui.adapter.DataDescriptionAdapter
import com.pelnotec.xinstalldemo.util.DataFactory

import kotlinx.android.synthetic.main.activity_data_description.*

class DataDescriptionActivity : BaseActivity() {

    // `start` builds an explicit intent with no extras, so the screen needs nothing from its
    // caller.
    companion object {
        fun start(context: Context) {
            val starter = Intent(context, DataDescriptionActivity::class.java)
            context.startActivity(starter)
        }
    }

    val adapter: DataDescriptionAdapter by lazy {
        DataDescriptionAdapter()
    }

    // The size of this list decides which position counts as last in the decoration below.
    val dataDescriptions: ArrayList<DataDescriptionEntity> by lazy {
        DataFactory.getDataDescriptions(true)
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        // Extra top spacing for the first item, extra bottom spacing for the last one
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                // `getDimension` returns pixels as a float and `toInt` truncates. For four rows:
                // row 0 gets 20dp on top, rows 1–2 get 16dp, and row 3 gets 16dp on top plus 20dp
                // below. A single row matches the first branch, so it gets no bottom gap.
                if (itemPosition == 0) {
                    outRect.set(0, resources.getDimension(R.dimen.dp20).toInt(), 0, 0)
                } else if (itemPosition == dataDescriptions.size - 1) {
                    outRect.set(
                        0,
                        resources.getDimension(R.dimen.dp16).toInt(),
                        0,
                        resources.getDimension(R.dimen.dp20).toInt()
                    )
                } else {
                    outRect.set(0, resources.getDimension(R.dimen.dp16).toInt(), 0, 0)
                }
            }
        })
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Passes the lazily built list itself, the same one the decoration measures.
        adapter.setNewData(dataDescriptions)
    }

    override fun getLayout(): Int {
        return R.layout.activity_data_description
    }

}
