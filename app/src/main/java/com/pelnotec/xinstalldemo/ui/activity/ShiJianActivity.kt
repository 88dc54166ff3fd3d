/*
 * Observes UserViewModel.eventList once, with a default EventListReq, and puts the eventList into
 * ShiJianAdapter when the envelope's retCode is "0000". Other states and codes leave the list
 * unchanged.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevio.lib.base.BaseActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.req.EventListReq
import com.pelnotec.xinstalldemo.ui.adapter.ShiJianAdapter
import com.pelnotec.xinstalldemo.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_shi_jian.*

/**
 * Event statistics: lists the app's events with their totals; ShiJianAdapter reports a tapped event.
 */
class ShiJianActivity : BaseActivity() {
    // Created by the application factory on first access and not kept in a ViewModelStore, so each
    // activity instance asks for the list anew.
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
    }
    private val adapter by lazy { ShiJianAdapter() }

    override fun getLayout(): Int = R.layout.activity_shi_jian

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
    }

    override fun initListener() {
        titleBar.findViewById<ImageView>(R.id.leftIcon).setOnClickListener { finish() }
    }

    override fun initData() {
        userViewModel.eventList(EventListReq()).observe(this, Observer {
            if (it.data?.retCode == "0000") {
                // A null eventList skips the update. it.data needs no null check because equality
                // with "0000" already proved it non-null.
                it.data.realData.eventList?.let { list -> adapter.setNewData(list) }
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShiJianActivity::class.java))
        }
    }
}
