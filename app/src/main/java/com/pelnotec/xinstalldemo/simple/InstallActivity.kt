/*
 * Shows the install parameters that the XInstall SDK delivers. onCreate asks the SDK for them and
 * keeps the result in mData. The button then opens a single-button dialog listing the channel
 * code, the co and uo entries of extraData, and the timestamp. Until the callback has run, the
 * dialog's message is empty.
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

class InstallActivity : AppCompatActivity() {

    /**
     * Null until onInstall runs, then read on every button tap.
     */
    var mData: XAppData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install)
        initView()
        //获取安装参数
        XInstall.getInstallParam(object : XInstallAdapter() {
            override fun onInstall(xAppData: XAppData) {
                // Storing the data here is what lets later taps in initView display it.
                mData = xAppData
                //App安装时获取渠道编码
                val channelCode = xAppData.channelCode
                //App安装时获取自定义数据
                val customData = xAppData.extraData
                //App安装的时间戳
                val timeSpan = xAppData.timeSpan
            }
        })
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btInstall).setOnClickListener {
            var msg = ""
            // When no data has arrived yet, msg stays empty rather than failing.
            if (mData != null) {
                val params = mData!!.extraData
                msg = "channelCode=" + mData!!.channelCode + "\n" +
                        "co=" + params["co"] + "\n" +
                        "uo=" + params["uo"] + "\n" +
                        "timeSpan=" + mData!!.timeSpan
            }
            // The listener closes over this dialog so that the Yes button can dismiss it.
            val dialog = TipDialogSingleButton(this)
            dialog.setTitle("安装参数示例").setMessage(msg)
                .setYesOnclickListener(object : TipDialogSingleButton.onYesOnclickListener {
                    override fun onYesClick() {
                        dialog.dismiss()
                    }
                })
                .show()
        }
    }

    companion object {
        /**
         * Starts the activity from any context without extras, since it loads its own data in
         * onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, InstallActivity::class.java)
            context.startActivity(intent)
        }
    }
}
