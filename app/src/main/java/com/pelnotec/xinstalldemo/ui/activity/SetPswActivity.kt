package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R

import kotlinx.android.synthetic.main.activity_set_psw.*

class SetPswActivity : BaseActivity() {

    override fun initView() {

    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        done.setOnClickListener {  }
    }

    override fun getLayout(): Int = R.layout.activity_set_psw

    override fun initData() {

    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SetPswActivity::class.java))
        }
    }
}
