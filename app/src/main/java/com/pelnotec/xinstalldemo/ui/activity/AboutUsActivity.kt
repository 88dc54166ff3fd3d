/*
 * Shows an about screen that appends the app's package version to a localized label and closes
 * when the title bar's left icon is tapped; start launches it from any Context.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.calnevio.lib.base.BaseActivity
import com.calnevio.lib.util.AppUtil
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.widget.CommonTitleBar

class AboutUsActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.activity_about_us
    override fun initView() {
        val version = AppUtil.getPackageVersion()
        // The version_name string and the version are joined with nothing between them, so any
        // separator must be part of the string resource.
        findViewById<TextView>(R.id.versionTv).text = getString(R.string.version_name) + version
    }

    override fun initData() {
    }

    override fun initListener() {
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AboutUsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
