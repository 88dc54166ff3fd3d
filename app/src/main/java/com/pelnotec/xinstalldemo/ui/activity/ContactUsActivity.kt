/*
 * Shows a contact screen taken entirely from its layout; its only behavior is closing when the
 * title bar's left icon is tapped, and start launches it from any Context.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.widget.CommonTitleBar

class ContactUsActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_contact_us

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initListener() {
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
    }

    companion object {
        fun start(context: Context) {
            // This explicit Intent names only the class and carries no extras, so the screen takes
            // no input.
            val intent = Intent(context, ContactUsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
