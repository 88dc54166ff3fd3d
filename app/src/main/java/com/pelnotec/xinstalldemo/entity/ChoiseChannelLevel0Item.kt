package com.pelnotec.xinstalldemo.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A channel group (ChoiseChannelAdapter.TYPE_LEVEL_0); its channels are its sub items.
 */
class ChoiseChannelLevel0Item(var name: String?) : AbstractExpandableItem<ChannelItem>(), MultiItemEntity {
    override fun getItemType(): Int = 0
}
