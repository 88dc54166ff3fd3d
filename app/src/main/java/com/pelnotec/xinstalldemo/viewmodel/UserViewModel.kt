/*
 * Turns screen-level inputs for SMS codes, registration, login, passwords, invitations and event
 * lists into request objects and hands them to UserRepository. It returns the repository's
 * LiveData so the UI can observe LoadResource states. Passwords are hashed with MD5Util before
 * being placed in requests. refreshToken is the one call that returns nothing and reads the stored
 * token itself.
 */
package com.pelnotec.xinstalldemo.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.calnevio.lib.util.MD5Util
import com.pelnotec.xinstalldemo.AppExecutors
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.entity.req.AddInviteReq
import com.pelnotec.xinstalldemo.entity.req.EventListReq
import com.pelnotec.xinstalldemo.entity.req.ModifyPswReq
import com.pelnotec.xinstalldemo.entity.req.PageReq
import com.pelnotec.xinstalldemo.entity.req.RegistReq
import com.pelnotec.xinstalldemo.entity.req.SetPswReq
import com.pelnotec.xinstalldemo.entity.req.SmsCodeReq
import com.pelnotec.xinstalldemo.entity.resp.EventListResp
import com.pelnotec.xinstalldemo.entity.resp.InviteListResp
import com.pelnotec.xinstalldemo.entity.resp.LoginResp
import com.pelnotec.xinstalldemo.network.BaseResp
import com.pelnotec.xinstalldemo.network.LoadResource
import com.pelnotec.xinstalldemo.repository.UserRepository

class UserViewModel(application: Application) : AndroidViewModel(application) {
    fun sendSmsCode(phone: String, isLogin: Boolean): LiveData<LoadResource<BaseResp<Any>>> {
        val req = SmsCodeReq()
        req.mobile = phone
        // 4: login code, 1: registration code
        if (isLogin) {
            req.type = SmsCodeReq.LOGIN
        } else {
            req.type = SmsCodeReq.REGIST
        }
        return UserRepository.sendSmsCode(req)
    }

    /**
     * Registration and login build an identical RegistReq from phone and SMS code; only the
     * repository endpoint differs.
     */
    fun regsite(phone: String, code: String): LiveData<LoadResource<LoginResp>> {
        val req = RegistReq()
        req.mobile = phone
        req.sendCode = code
        return UserRepository.registe(req)
    }

    fun login(phone: String, code: String): LiveData<LoadResource<LoginResp>> {
        val req = RegistReq()
        req.mobile = phone
        req.sendCode = code
        return UserRepository.login(req)
    }

    fun addInvite(req: AddInviteReq): LiveData<LoadResource<BaseResp<Any>>> {
        return UserRepository.addInvite(req)
    }

    /**
     * Reads the cached token on the disk IO executor, then switches to the main thread to start
     * the refresh; when no user or token is stored, no request is made.
     */
    fun refreshToken(){
        AppExecutors.diskIO.execute {
            val token = UserInfoManage.userInfo?.token
            AppExecutors.mainThread.execute {
                token?.let { UserRepository.refreshToken(it) }
            }
        }
    }

    /**
     * Both the old and the new password are sent only as MD5 digests; the new one goes into
     * rePassword.
     */
    fun updatePsw(oldPsw: String, newPsw: String): LiveData<LoadResource<BaseResp<Any>>> {
        val req = ModifyPswReq()
        req.password = MD5Util.getMD5(oldPsw)
        req.rePassword = MD5Util.getMD5(newPsw)
        return UserRepository.updatePsw(req)
    }

    fun setPassword(psw: String): LiveData<LoadResource<BaseResp<Any>>> {
        val req = SetPswReq()
        req.password = MD5Util.getMD5(psw)
        return UserRepository.setPassword(req)
    }

    /**
     * Paging and event filters come already built from the caller and are passed through
     * unchanged.
     */
    fun inviteList(req: PageReq): LiveData<LoadResource<BaseResp<InviteListResp>>> {
        return UserRepository.inviteList(req)
    }

    fun eventList(req: EventListReq): LiveData<LoadResource<BaseResp<EventListResp>>> {
        return UserRepository.eventList(req)
    }
}
