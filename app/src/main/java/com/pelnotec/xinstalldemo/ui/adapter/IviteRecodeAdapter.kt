/*
 * Lists invite records, showing each InviteChild's mobile value in the name view of the
 * invite-record row layout.
 */
package com.pelnotec.xinstalldemo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.resp.InviteChild

class IviteRecodeAdapter : BaseQuickAdapter<InviteChild, BaseViewHolder>(R.layout.item_invite_recode) {

    override fun convert(helper: BaseViewHolder, item: InviteChild) {
        helper.setText(R.id.name, item.mobile)

    }
}
