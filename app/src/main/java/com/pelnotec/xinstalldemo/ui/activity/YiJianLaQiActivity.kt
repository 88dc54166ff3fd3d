/*
 * Offers two actions on the fixed AppConfig.YI_JIAN_LA_QI_URL. One shares the address directly
 * through a ShareDialog. The other opens it in WebShareActivity, which can share it again from its
 * title bar.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.dialog.ShareDialog

import kotlinx.android.synthetic.main.activity_yi_jian_la_qi.*

class YiJianLaQiActivity : BaseActivity() {

    override fun initView() {

    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }


        share.setOnClickListener {
            ShareDialog(mContext,AppConfig.YI_JIAN_LA_QI_URL, false).show()
        }


        grpClick.setOnClickListener {
            // WebShareActivity adds "?isApp=1" for its own page load but shares this address
            // unchanged.
            WebShareActivity.start(mContext, "一键拉起",AppConfig.YI_JIAN_LA_QI_URL)
        }
    }

    override fun getLayout(): Int = R.layout.activity_yi_jian_la_qi

    override fun initData() {

    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, YiJianLaQiActivity::class.java))
        }
    }
}
