/*
 * Shows event rows with a name and a running total. Each tap on a row's button reports that event
 * once through the XInstall SDK.
 */
package com.pelnotec.xinstalldemo.ui.adapter

import android.view.View
import com.calnevio.lib.util.copy2Clipboard
import com.calnevio.lib.util.toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.resp.EventListRespEvent
import com.xinstall.XInstall

class ShiJianAdapter : BaseQuickAdapter<EventListRespEvent, BaseViewHolder>(R.layout.item_shi_jian) {

    override fun convert(helper: BaseViewHolder, item: EventListRespEvent) {
        helper.setText(R.id.title, item.name)
                .setText(R.id.desc, item.totalEvent.toString())
        // Each tap reports the event code with a count of 1, shows a toast and copies
        // AppConfig.PC_URL to the clipboard. It then raises the local total and redraws, so the
        // row shows the new count without refetching.
        helper.setOnClickListener(R.id.ckickbt, View.OnClickListener {
            XInstall.reportEvent(item.eventCode, 1)
            toast("事件上报成功+1\n可登录PC端>渠道管理>事件管理中查看，链接已复制")
            copy2Clipboard(AppConfig.PC_URL)
            item.totalEvent = item.totalEvent!! + 1
            notifyDataSetChanged()
        })

    }
}
