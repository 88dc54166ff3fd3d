package com.pelnotec.xinstalldemo.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelnotec.xinstalldemo.ui.adapter.ChoiseChannelAdapter

/**
 * One channel of a group in the channel choice list (ChoiseChannelAdapter.TYPE_LEVEL_1).
 */
class ChannelItem(var name: String?, var code: String?) : MultiItemEntity {
    override fun getItemType(): Int = ChoiseChannelAdapter.TYPE_LEVEL_1
}
