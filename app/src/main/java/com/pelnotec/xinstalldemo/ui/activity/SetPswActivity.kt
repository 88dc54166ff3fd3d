/*
 * Sends a new password through UserViewModel and reacts to each request state emitted by the
 * returned LiveData. On success it marks the cached user as having a password, so
 * PersonInfoActivity's hasPass check leads to the modify screen next time, and the screen closes.
 * Failures show a toast and leave the screen open.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.calnevio.lib.base.BaseActivity
import com.calnevio.lib.util.toast
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.network.Status
import com.pelnotec.xinstalldemo.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_set_psw.*

class SetPswActivity : BaseActivity() {
    // create() builds the view model directly rather than fetching it from a ViewModelStore, so it
    // lasts only as long as this Activity object.
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
    }

    override fun initView() {

    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        done.setOnClickListener {
            userViewModel.setPassword(et_password.text.toString()).observe(this, Observer {
                // Success needs both SUCCESS status and retCode "0000". A SUCCESS with retCode
                // "1001" falls to the else branch and shows its retMsg, or the fixed text if
                // retMsg is null. LOADING is ignored.
                if (it.status == Status.SUCCESS && it.data?.retCode == "0000") {
                    UserInfoManage.getUserInfo()?.user?.hasPass = "1"
                    toast("设置成功")
                    finish()
                } else if (it.status != Status.LOADING) {
                    toast(it.data?.retMsg ?: "设置失败,稍后再试")
                }
            })
        }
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
