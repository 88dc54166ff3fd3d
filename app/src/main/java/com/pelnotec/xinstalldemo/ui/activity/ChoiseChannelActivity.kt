/*
 * Lists channels from TestData in a vertical RecyclerView and shows a banner with the name of the
 * last tapped channel. The banner group starts hidden, appears when a row's channelClick view is
 * tapped, and is hidden again by clearSelectedChannel. The title bar's left icon closes the
 * screen.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.TestData
import com.pelnotec.xinstalldemo.entity.ChannelItem
import com.pelnotec.xinstalldemo.ui.adapter.ChoiseChannelAdapter
import com.pelnotec.xinstalldemo.ui.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_choise_channel.*

class ChoiseChannelActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_choise_channel
    // The adapter is created on first access, so TestData's channel list is read only once for
    // each activity instance.
    private val adapter by lazy { ChoiseChannelAdapter(TestData.getChannels()) }
    override fun initData() {
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        selectedChannelGrp.visibility = View.GONE
    }

    override fun initListener() {
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        clearSelectedChannel.setOnClickListener { selectedChannelGrp.visibility = View.GONE }
        // The lambda's adapter parameter shadows the field of the same name, and the id check
        // ignores clicks from any other child view.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.channelClick) {
                val item = adapter.getItem(position) as ChannelItem
                selectedChannelGrp.visibility = View.VISIBLE
                // A second tap replaces the shown name, so only one selection is displayed at a
                // time.
                selectedChannelName.text = item.name
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ChoiseChannelActivity::class.java)
            context.startActivity(intent)
        }
    }
}
