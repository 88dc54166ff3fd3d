/*
 * Shows a fixed scene screen: the back icon closes it, the share row opens a share dialog for one
 * URL, and the other row opens that same URL in a web screen. Other screens open it through start.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.dialog.ShareDialog
import com.pelnotec.xinstalldemo.ui.widget.CommonTitleBar

class ChangJingHyActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_chang_jing_hai_yuan

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initListener() {
        // The back icon is looked up inside the title bar view rather than the activity root.
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        // Sharing and the web page both use the same URL constant.
        findViewById<LinearLayoutCompat>(R.id.shareClick).setOnClickListener {
            ShareDialog(mContext, AppConfig.CHANG_JING_HUAN_YUAN_URL, false).show()
        }
        findViewById<LinearLayoutCompat>(R.id.grpClick).setOnClickListener {
            WebShareActivity.start(mContext, "场景还原", AppConfig.CHANG_JING_HUAN_YUAN_URL)
        }
    }

    companion object {
        /**
         * Sends an explicit intent with no extras, because this screen reads no input data.
         */
        fun start(context: Context) {
            val intent = Intent(context, ChangJingHyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
