/*
 * Hosts a WebFragment for a URL passed in the launching Intent, with an optional title. start()
 * writes the "title" and "url" extras that initView reads back.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.fragment.WebFragment

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    override fun initView() {
        intent.getStringExtra("title")?.let {
            titleBar.setTitle(it)
        }

        // With no "url" extra, no fragment is added and the container stays empty.
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction possibly being lost.
        intent.getStringExtra("url")?.let {
            val fragment: Fragment = WebFragment.newInstance(it)
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss()
        }
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
    }

    override fun getLayout(): Int {
        return R.layout.activity_web
    }

    override fun initData() {
    }

    companion object {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
