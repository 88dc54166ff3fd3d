/*
 * Supplies pages to the banner widget, one for each string in the list, each built by inflating
 * the same banner item layout inside a plain ViewHolder.
 */
package com.pelnotec.xinstalldemo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnotec.xinstalldemo.R
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(datas: List<String>) : BannerAdapter<String, HomeBannerAdapter.ViewHolder>(datas) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        /**
         * attachToRoot is false because the banner attaches the view itself, while passing parent
         * still gives the view layout params of the parent's type.
         */
        val view: View = LayoutInflater.from(parent!!.context).inflate(R.layout.item_banner_fragment_home, parent, false)
        return HomeBannerAdapter.ViewHolder(view)
    }


    override fun onBindView(holder: ViewHolder?, data: String?, position: Int, size: Int) {
    }
}
