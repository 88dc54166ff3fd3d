/*
 * Shows an explanation screen whose button opens WebActivity with a fixed title and
 * AppConfig.YI_JIAN_LA_QI_URL; the back icon closes it.
 */
package com.pelnotec.xinstalldemo.simple

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.activity.WebActivity

/**
 * Explains the wake-up link and opens the page that carries it.
 */
class WakeUpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wake_up)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.bt_wakeup).setOnClickListener {
            // Each tap starts a new WebActivity. The URL is a constant, so nothing from this
            // screen is passed along.
            WebActivity.start(this, "一键拉起", AppConfig.YI_JIAN_LA_QI_URL)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WakeUpActivity::class.java))
        }
    }
}
