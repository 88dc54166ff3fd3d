/*
 * Binds rows whose look repeats every three positions, using fixed titles, icons and colours
 * rather than the entity. Tapping a row opens YybbActivity.
 */
package com.pelnotec.xinstalldemo.ui.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataDescriptionEntity
import com.pelnotec.xinstalldemo.ui.activity.YybbActivity

class YybbAdapter : BaseQuickAdapter<DataDescriptionEntity, BaseViewHolder>(R.layout.item_yybb) {

    override fun convert(helper: BaseViewHolder, item: DataDescriptionEntity) {
        // The position modulo 3 picks the style: positions 0, 3, 6 get gray icons and #999999
        // text, positions 1, 4, 7 get green icons and #06C270 text, and positions 2, 5, 8 get
        // orange icons and #FFA000 text. For example, position 4 gives 4 % 3 = 1, the green set.
        // Every branch sets all five views, so a recycled row never shows the previous row's
        // style.
        when (helper.adapterPosition % 3) {
            0 -> {
                helper.setText(R.id.title, "阿斯顿发放阿斯顿发放啥打法是否的阿斯顿发斯蒂芬阿斯顿发顺丰")
                        .setImageResource(R.id.iosIcon, R.mipmap.ic_ios_gray)
                        .setTextColor(R.id.iosText, Color.parseColor("#999999"))
                        .setImageResource(R.id.androidIcon, R.mipmap.ic_android_grey)
                        .setTextColor(R.id.androidText, Color.parseColor("#999999"))
            }

            1 -> {
                helper.setText(R.id.title, "斯顿发顺丰")
                        .setImageResource(R.id.iosIcon, R.mipmap.ic_ios_green)
                        .setTextColor(R.id.iosText, Color.parseColor("#06C270"))
                        .setImageResource(R.id.androidIcon, R.mipmap.ic_android_green)
                        .setTextColor(R.id.androidText, Color.parseColor("#06C270"))
            }
            else -> {
                helper.setText(R.id.title, "六年发生好偶偶就回家考虑")
                        .setImageResource(R.id.iosIcon, R.mipmap.ic_ios_orange)
                        .setTextColor(R.id.iosText, Color.parseColor("#FFA000"))
                        .setImageResource(R.id.androidIcon, R.mipmap.ic_android_orange)
                        .setTextColor(R.id.androidText, Color.parseColor("#FFA000"))

            }

        }
        // The listener is replaced on each bind and starts YybbActivity from the adapter's
        // mContext, whichever row was tapped.
        helper.setOnClickListener(R.id.itemGrp, View.OnClickListener {
            YybbActivity.start(mContext)
        })


    }
}
