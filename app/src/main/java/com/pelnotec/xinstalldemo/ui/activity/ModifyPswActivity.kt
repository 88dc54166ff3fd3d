/*
 * On each tap, passes the old and new password texts to UserViewModel.updatePsw and reacts to the
 * LoadResource states. LOADING shows a loading indicator and ERROR toasts a fixed failure message.
 * On SUCCESS, the envelope's retCode decides between closing the screen and toasting the server's
 * retMsg.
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
import com.pelnotec.xinstalldemo.network.Status
import com.pelnotec.xinstalldemo.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_modify_psw.*

/**
 * Changes the password of a user who has one: the old password, then the new one.
 */
class ModifyPswActivity : BaseActivity() {
    // Built directly by the application factory on first use, not kept in a ViewModelStore.
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
    }

    override fun getLayout(): Int = R.layout.activity_modify_psw

    override fun initView() {
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        btn_modify_psw.setOnClickListener {
            // Texts are sent untrimmed and unchecked here. Every tap calls updatePsw again and
            // adds another observer, each living until the activity is destroyed.
            userViewModel.updatePsw(et_old_psw.text.toString(), et_new_psw.text.toString()).observe(this, Observer {
                when (it.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        // Both terminal states hide the indicator that LOADING showed.
                        hideLoading()
                        toast("修改失败,稍后再试")
                    }
                    Status.SUCCESS -> {
                        hideLoading()
                        // Any code but "0000" keeps the screen open with the server's reason.
                        if (it.data?.retCode == "0000") {
                            toast("修改成功")
                            finish()
                        } else {
                            // A code other than "0000" with a null retMsg shows no message at all.
                            it.data?.retMsg?.let { toast(it) }
                        }
                    }
                }
            })
        }
    }

    override fun initData() {
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ModifyPswActivity::class.java))
        }
    }
}
