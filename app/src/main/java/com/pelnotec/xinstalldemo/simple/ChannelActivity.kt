/*
 * Starts an install-param request in onCreate and stores the channel code if data holding
 * something arrives. The button only copies the stored value into the text view. A tap before the
 * callback, or when no callback comes, shows the label with an empty code.
 */
package com.pelnotec.xinstalldemo.simple

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelnotec.xinstalldemo.R
import com.xinstall.XInstall
import com.xinstall.listener.XInstallAdapter
import com.xinstall.model.XAppData

/**
 * Shows the channel code that the landing page handed to this install.
 */
class ChannelActivity : AppCompatActivity() {

    var channelCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.bt_channel).setOnClickListener {
            findViewById<TextView>(R.id.tv_channel_code).text = "渠道编号：" + (channelCode ?: "")
        }
        XInstall.getInstallParam(object : XInstallAdapter() {
            override fun onInstall(xAppData: XAppData) {
                channelCode = xAppData.channelCode
            }
        })
    }

    companion object {
        /**
         * Launches with a plain intent; this screen reads no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ChannelActivity::class.java))
        }
    }
}
