/*
 * Binds a two-level channel list kept in one flat RecyclerView: type-0 group rows and type-1
 * channel rows, each with its own layout. A group row's arrow and child area follow its expanded
 * state, and tapping the row expands or collapses it. Channel rows show a name and a code.
 */
package com.pelnotec.xinstalldemo.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.ChannelItem
import com.pelnotec.xinstalldemo.entity.ChoiseChannelLevel0Item

class ChoiseChannelAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These values must equal the itemType that each entity in the data list returns, because both
     * the layout map and convert select on them.
     */
    companion object {
        const val TYPE_LEVEL_0 = 0
        const val TYPE_LEVEL_1 = 1
    }

    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_choise_channel_level0)
        addItemType(TYPE_LEVEL_1, R.layout.item_choise_channel_level1)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            TYPE_LEVEL_0 -> {//1级目录
                // A type-0 item that is not a ChoiseChannelLevel0Item throws ClassCastException
                // here.
                var level0Item = item as ChoiseChannelLevel0Item
                helper.setText(R.id.groupName, level0Item.name)
                var groupGrpView = helper.getView<View>(R.id.groupGrp)
                var noChannelView = helper.getView<View>(R.id.noChannel);
                var groupArrowView = helper.getView<ImageView>(R.id.groupArrow);
                if (level0Item.isExpanded) {
                    groupGrpView.visibility = View.VISIBLE
                    groupArrowView.setImageResource(R.mipmap.ic_arrow_down_gray)
                    // If the group is expanded but subItems is null or empty, the row shows the
                    // noChannel view instead of an empty group.
                    if (level0Item.subItems != null && level0Item.subItems!!.size > 0) {
                        noChannelView.visibility = View.GONE
                    } else {
                        noChannelView.visibility = View.VISIBLE
                    }
                } else {
                    groupGrpView.visibility = View.GONE
                    groupArrowView.setImageResource(R.mipmap.ic_arrow_right_gray)
                    noChannelView.visibility = View.GONE
                }

                helper.itemView.setOnClickListener {
                    // The position is read at click time rather than bind time, because expanding
                    // or collapsing a group above this one shifts the rows after binding.
                    var position = helper.adapterPosition
                    if (level0Item.isExpanded) {
                        collapse(position)
                    } else {
                        expand(position)
                    }
                }
            }
            TYPE_LEVEL_1 -> {//子渠道
                var item = item as ChannelItem
                helper.setText(R.id.channelName, item.name)
                helper.setText(R.id.channelCode, item.code)
                // This only registers the view; the host handles the tap through the adapter's
                // item-child click listener.
                helper.addOnClickListener(R.id.channelClick)
            }
        }

    }
}
