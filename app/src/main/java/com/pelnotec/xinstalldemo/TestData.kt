package com.pelnotec.xinstalldemo

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelnotec.xinstalldemo.entity.ChannelItem
import com.pelnotec.xinstalldemo.entity.ChoiseChannelLevel0Item

/**
 * Demo data for the screens that show no server data.
 */
object TestData {
    /**
     * The channel groups, collapsed; the last one has no channel. The list is mutable because the
     * adapter inserts and removes the channels of a group as it expands and collapses.
     */
    fun getChannels(): ArrayList<MultiItemEntity> {
        val online = ChoiseChannelLevel0Item("线上推广")
        online.addSubItem(ChannelItem("微信公众号", "wxgzh"))
        online.addSubItem(ChannelItem("抖音", "douyin"))
        online.addSubItem(ChannelItem("百度推广", "baidu"))
        val offline = ChoiseChannelLevel0Item("线下推广")
        offline.addSubItem(ChannelItem("地推", "ditui"))
        offline.addSubItem(ChannelItem("海报", "haibao"))
        return arrayListOf(online, offline, ChoiseChannelLevel0Item("其他"))
    }
}
