/*
 * Builds the account screen: a header showing the logged-in user's mobile number or a login
 * prompt, and rows that open profile, login, legal web pages, about, data description and logoff
 * screens. UserInfoManage.isLogin() is read on every tap and every header fill, so nothing about
 * login state is cached in the fragment. initView fills the header once and onResume fills it
 * again, so a login or logoff done in another activity shows when the user comes back.
 */
package com.pelnotec.xinstalldemo.ui.fragment

import android.annotation.SuppressLint
import com.calnevio.lib.base.BaseFragment
import com.calnevio.lib.util.getRxClicks
import com.calnevio.lib.util.getStabilizer
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.ui.activity.AboutUsActivity
import com.pelnotec.xinstalldemo.ui.activity.DataDescriptionActivity
import com.pelnotec.xinstalldemo.ui.activity.LoginActivity
import com.pelnotec.xinstalldemo.ui.activity.LogoffActivity
import com.pelnotec.xinstalldemo.ui.activity.PersonInfoActivity
import com.pelnotec.xinstalldemo.ui.activity.WebActivity
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun initData() {

    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // The same row leads to the profile when logged in and to the login screen otherwise.
        personInfo.setOnClickListener {
            if (UserInfoManage.isLogin()) {
                // mContext!! throws if the base class has not set it, while the login branch uses
                // requireContext().
                PersonInfoActivity.start(mContext!!)
            } else {
                LoginActivity.start(requireContext(), true)
            }
        }

        // Debounced clicks on the nickname open the login screen when logged out
        nickName.getRxClicks().getStabilizer().subscribe {
            // Taps while logged in are ignored, because the nickname then only displays the
            // number.
            if (!UserInfoManage.isLogin()) {
                LoginActivity.start(requireContext(), true)
            }
        }

        registeClick.setOnClickListener {
            // Both legal rows reuse WebActivity with a string-resource title and a fixed page
            // address.
            WebActivity.start(mContext!!, getString(R.string.title_registe_regule), "https://www.appsite.example/m_agreement?isApp=1")
        }

        privacyClick.setOnClickListener {
            WebActivity.start(mContext!!, getString(R.string.title_private_regule), "https://www.appsite.example/m_privacy/?isApp=1")
        }

        aboutusClick.setOnClickListener {
            AboutUsActivity.start(mContext!!)
        }

        contactClick.setOnClickListener {
            DataDescriptionActivity.start(mContext!!)
        }

        logoffClick.setOnClickListener {
            LogoffActivity.start(mContext!!)
        }
    }

    override fun initView() {
        if (UserInfoManage.isLogin()) {
            val userInfo = UserInfoManage.getUserInfo()
            // getUserInfo()!! assumes a stored record whenever isLogin() is true; a null user or
            // mobile sets the text to null rather than failing.
            nickName.text = userInfo!!.user?.mobile
            personInfoTv.text = getString(R.string.title_person_info)
        } else {
            nickName.text = "立即登录"
            personInfoTv.text = "去登录"
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the initView fill so the header matches the current login state after returning
        // from login, profile or logoff.
        if (UserInfoManage.isLogin()) {
            val userInfo = UserInfoManage.getUserInfo()
            nickName.text = userInfo!!.user?.mobile
            personInfoTv.text = getString(R.string.title_person_info)
        } else {
            nickName.text = "立即登录"
            personInfoTv.text = "去登录"
        }
    }
}
