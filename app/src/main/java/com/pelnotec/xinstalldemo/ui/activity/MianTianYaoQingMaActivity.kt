/*
 * Wires the RecyclerView to IviteRecodeAdapter, opens ShareDialog from the invite button and
 * observes the invite list once in initData. The shared link is AppConfig.LI_JI_YAO_QING followed
 * by the stored user's mobile. Only an envelope with retCode "0000" and a non-null list replaces
 * the adapter's rows. Loading, error states and other codes leave the list as it was.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.entity.req.PageReq
import com.pelnotec.xinstalldemo.ui.adapter.IviteRecodeAdapter
import com.pelnotec.xinstalldemo.ui.dialog.ShareDialog
import com.pelnotec.xinstalldemo.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_mian_tian_yao_qing_ma.*

/**
 * Invites without a code: shares the invite link that carries the user's mobile, and lists the users
 * who installed through it.
 */
class MianTianYaoQingMaActivity : BaseActivity() {
    // Built by the application factory on first access. create returns a new instance that is not
    // kept in a ViewModelStore, so each activity instance gets its own.
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
    }
    private val adapter by lazy { IviteRecodeAdapter() }

    override fun getLayout(): Int = R.layout.activity_mian_tian_yao_qing_ma

    override fun initView() {
        // Without a layout manager, RecyclerView lays out no rows.
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
        btn_invite.setOnClickListener {
            // The share is reported, so the invited install is tied to this user.
            ShareDialog(mContext, AppConfig.LI_JI_YAO_QING + UserInfoManage.getUserInfo()?.user?.mobile, true).show()
        }
    }

    override fun initData() {
        // PageReq is sent with its defaults. The observer is bound to this activity's lifecycle
        // and is dropped when the activity is destroyed.
        userViewModel.inviteList(PageReq()).observe(this, Observer {
            if (it.data?.retCode == "0000") {
                // Inside this block it.data needs no null check, because matching "0000" has
                // already proved it non-null.
                it.data.realData.list?.let { list -> adapter.setNewData(list) }
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MianTianYaoQingMaActivity::class.java))
        }
    }
}
