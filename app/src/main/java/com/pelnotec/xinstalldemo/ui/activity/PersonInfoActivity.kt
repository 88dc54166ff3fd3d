/*
 * Shows the cached account's password state, registration date and the mobile field, and leads
 * from there to password setup, password change or logout. The cached user from UserInfoManage
 * sets both the label chosen in initView and the screen chosen on click, each through the same
 * hasPass check. Logout clears the session, posts a LogouEvent on the default EventBus and then
 * closes this screen.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.calnevio.lib.base.BaseActivity
import com.calnevio.lib.util.TimeUtil
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.event.LogouEvent

import kotlinx.android.synthetic.main.activity_person_info.*
import org.greenrobot.eventbus.EventBus

class PersonInfoActivity : BaseActivity() {

    override fun initView() {
        UserInfoManage.getUserInfo()?.user?.let {
            // hasPass is compared as a string, and only "1" counts as having a password. A null or
            // any other value shows the add-password label, and a click on the row then opens
            // SetPswActivity.
            if (it.hasPass == "1") {
                pswSetting.text = resources.getString(R.string.title_modify_psw)
            } else {
                pswSetting.text = resources.getString(R.string.title_add_psw)
            }
            regiseTime.text = TimeUtil.formatTime(it.regTime, "yyyy-MM-dd")
            email.text = it.mobile
        }
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        pswSettingClicl.setOnClickListener {
            UserInfoManage.getUserInfo()?.user?.let {
                if (it.hasPass == "1") {
                    // mContext!! throws if the base class has not set the context by the time the
                    // row is clicked.
                    ModifyPswActivity.start(mContext!!)
                } else {
                    SetPswActivity.start(mContext!!)
                }
            }
        }

        logoutClick.setOnClickListener {
            UserInfoManage.logout()
            EventBus.getDefault().post(LogouEvent())
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_person_info

    override fun initData() {

    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, PersonInfoActivity::class.java))
        }
    }
}
