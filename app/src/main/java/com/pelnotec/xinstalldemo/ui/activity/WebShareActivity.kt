/*
 * Works like WebActivity but adds a share action. The page loads in a WebFragment, and the title
 * bar's right icon opens a ShareDialog for the same address.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.dialog.ShareDialog
import com.pelnotec.xinstalldemo.ui.fragment.WebFragment

import kotlinx.android.synthetic.main.activity_web_share.*

class WebShareActivity : BaseActivity() {

    // Kept so that the share listener, which reads it at click time, gets the address without the
    // app flag that is added for the web view.
    var url: String = ""
    override fun initView() {
        intent.getStringExtra("title")?.let {
            titleBar.setTitle(it)
        }
        url = "${intent.getStringExtra("url")}"
        // The fragment loads the URL with "?isApp=1" added. For example, "a/b" becomes
        // "a/b?isApp=1", while sharing still uses plain "a/b".
        val fragment = WebFragment.newInstance("$url?isApp=1")
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss()
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        titleBar.findViewById<ImageView>(R.id.rightIcon).setOnClickListener {
            ShareDialog(mContext, url,false).show()
        }

    }

    override fun getLayout(): Int {
        return R.layout.activity_web_share
    }

    override fun initData() {
    }

    companion object {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebShareActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
