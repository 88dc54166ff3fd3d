/*
 * Binds message rows with fixed texts chosen by row position; the fields of the entity are not
 * used.
 */
package com.pelnotec.xinstalldemo.ui.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataDescriptionEntity

class MessageAdapter : BaseQuickAdapter<DataDescriptionEntity, BaseViewHolder>(R.layout.item_message) {

    override fun convert(helper: BaseViewHolder, item: DataDescriptionEntity) {
        // Even positions (0, 2, 4…) get the longer title, #1890FF lookText and a visible dot, and
        // odd positions get the shorter title, #333333 text and a hidden dot. Both branches set
        // every view, so a recycled row keeps nothing from its previous position.
        if (helper.adapterPosition % 2 == 0) {
            helper.setText(R.id.title, "阿斯顿发放阿斯顿发放啥打法是否的阿斯顿发斯蒂芬阿斯顿发顺丰")
                    .setText(R.id.content, "阿斯顿发放阿斯顿发放啥打法是")
                    .setTextColor(R.id.lookText, Color.parseColor("#1890FF"))
                    .setVisible(R.id.dotV, true)
        } else {
            helper.setText(R.id.title, "六年发生好偶偶就回家考虑")
                    .setText(R.id.content, "阿斯顿发放阿斯顿发放啥打法是")
                    .setTextColor(R.id.lookText, Color.parseColor("#333333"))
                    .setVisible(R.id.dotV, false)

        }

        helper.setOnClickListener(R.id.lookgrp, View.OnClickListener {

            println("lookgrp")
        })

    }
}
