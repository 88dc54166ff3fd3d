package com.pelnotec.xinstalldemo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataCategory

class YybbData1Adapter : BaseQuickAdapter<DataCategory, BaseViewHolder>(R.layout.item_yybb_data1) {


    override fun convert(helper: BaseViewHolder, item: DataCategory) {
        // Rows whose iconResId is 0 bind nothing, so a recycled view keeps its previous text and
        // icon.
        if (item.iconResId != 0) {
            helper.setText(R.id.name, item.title)
                    .setText(R.id.count, item.count.toString())
                    .setImageResource(R.id.image, item.iconResId)
        }

    }
}
