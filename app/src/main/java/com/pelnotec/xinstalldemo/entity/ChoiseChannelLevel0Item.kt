package com.pelnotec.xinstalldemo.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelnotec.xinstalldemo.ui.adapter.ChoiseChannelAdapter

/**
 * A channel group (ChoiseChannelAdapter.TYPE_LEVEL_0); its channels are its sub items.
 */
class ChoiseChannelLevel0Item(var name: String?) : AbstractExpandableItem<ChannelItem>(), MultiItemEntity {
    override fun getItemType(): Int = ChoiseChannelAdapter.TYPE_LEVEL_0
}
