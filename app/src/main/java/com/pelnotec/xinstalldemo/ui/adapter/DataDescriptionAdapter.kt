/*
 * Fills each data-description row from its entity: the title, the description text and an icon
 * from its resource id, all set on the same holder.
 */
package com.pelnotec.xinstalldemo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataDescriptionEntity

class DataDescriptionAdapter : BaseQuickAdapter<DataDescriptionEntity, BaseViewHolder>(R.layout.item_data_description) {

    override fun convert(helper: BaseViewHolder, item: DataDescriptionEntity) {
        helper.setText(R.id.titleV, item.title)
                .setText(R.id.contentV, item.description)
                .setImageResource(R.id.image, item.iconResId)

    }
}
