package com.pelnotec.xinstalldemo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataCategory

class YybbData1Adapter : BaseQuickAdapter<DataCategory, BaseViewHolder>(R.layout.item_yybb_data1) {


    override fun convert(helper: BaseViewHolder, item: DataCategory) {
        // Every row binds all three views; an iconResId of 0 clears the icon of a recycled view.
        helper.setText(R.id.name, item.title)
                .setText(R.id.count, item.count.toString())
                .setImageResource(R.id.image, item.iconResId)

    }
}
