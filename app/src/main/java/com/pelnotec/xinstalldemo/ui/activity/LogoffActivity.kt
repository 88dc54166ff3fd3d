/*
 * Lets a signed-in user delete their account after ticking an agreement box. `isSelect` holds the
 * tick state. Tapping `button` flips it, swaps the image, shows or hides
 * `logoff_btn_can_not_select`, and makes `btnlogoff` clickable only while ticked. Pressing
 * `btnlogoff` sends the stored token to `UserRepository.logoff`. A `retCode` of "0000" clears the
 * local session, posts a `LogouEvent` and closes the screen. A separate link opens the
 * cancellation agreement in `WebActivity`.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.calnevio.lib.base.BaseActivity
import com.calnevio.lib.util.toast
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.entity.req.EmptyReq
import com.pelnotec.xinstalldemo.event.LogouEvent
import com.pelnotec.xinstalldemo.repository.UserRepository

import kotlinx.android.synthetic.main.activity_logoff.*

import org.greenrobot.eventbus.EventBus

/**
 * desc   : 注销账号
 */
class LogoffActivity : BaseActivity() {

    /**
     * Starts unticked each time the activity object is created; nothing shown here stores it
     * elsewhere.
     */
    private var isSelect = false

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LogoffActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_logoff
    }

    override fun initView() {
        // Same two styling branches as the `button` toggle below; a change to the look must be
        // made in both places.
        if (isSelect) {
            button.setBackgroundResource(R.mipmap.ic_logoff_select)
            logoff_btn_can_not_select.visibility = View.INVISIBLE
            btnlogoff.isClickable = true
        } else {
            button.setBackgroundResource(R.mipmap.ic_logoff_un_select)
            logoff_btn_can_not_select.visibility = View.VISIBLE
            btnlogoff.isClickable = false
        }
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener {
            finish()
        }
        button.setOnClickListener {
            // The state is flipped first, so the branch below styles the new value.
            isSelect = !isSelect
            if (isSelect) {
                button.setBackgroundResource(R.mipmap.ic_logoff_select)
                logoff_btn_can_not_select.visibility = View.INVISIBLE
                btnlogoff.isClickable = true
            } else {
                button.setBackgroundResource(R.mipmap.ic_logoff_un_select)
                logoff_btn_can_not_select.visibility = View.VISIBLE
                btnlogoff.isClickable = false
            }
        }
        btnlogoff.setOnClickListener {
            if (UserInfoManage.userInfo != null) {
                // The request body is empty; the token passed alongside it names the account.
                val req = EmptyReq()
                UserRepository.logoff(UserInfoManage.userInfo!!.token, req) {
                    // Only a removed account logs out and leaves; a refusal or a failed request
                    // is shown and the screen stays.
                    if (it?.retCode == "0000") {
                        UserInfoManage.logout()
                        EventBus.getDefault().post(LogouEvent())
                        finish()
                    } else {
                        // The fallback message covers a null result, where there is no `retMsg` to
                        // show.
                        toast(it?.retMsg ?: "网络连接异常,请检查网络")
                    }
                }
                return@setOnClickListener
            }
            // Posted here too, so listeners react to leaving this screen even if no session
            // existed.
            EventBus.getDefault().post(LogouEvent())
            finish()
        }
        // setOnClickListener makes the button clickable again; it stays so only once the box is ticked.
        btnlogoff.isClickable = isSelect
        // Opens the agreement page in `WebActivity` with a fixed title.
        logoffRegule.setOnClickListener {
            WebActivity.start(mContext, "注销协议", "https://www.demo-vendor.example/m_cancel/?isApp=1")
        }
    }

    /**
     * Nothing to load; all state here comes from the user's taps.
     */
    override fun initData() {
    }

}
