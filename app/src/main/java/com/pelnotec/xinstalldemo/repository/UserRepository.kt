/*
 * Wraps the app's account, invite and event endpoints so that callers get LiveData or a callback
 * instead of raw service calls. The LiveData methods each build an anonymous NetworkBoundResource
 * and return its asLiveData(): registe and login pass true, save the response through
 * UserInfoManage and read the cached login back from ACache on the disk executor. The other
 * LiveData methods pass false, use AbsentLiveData as their local source and discard results in an
 * empty saveCallResult. logoff and refreshToken instead subscribe to the service directly from the
 * network executor. Every authenticated call reads the token from UserInfoManage.userInfo at the
 * moment the request is created.
 */
package com.pelnotec.xinstalldemo.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calnevio.lib.base.CacheKey
import com.calnevio.lib.util.ACache
import com.calnevio.lib.util.AppUtil
import com.pelnotec.xinstalldemo.AppExecutors
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.api.ApiManager
import com.pelnotec.xinstalldemo.entity.req.AddInviteReq
import com.pelnotec.xinstalldemo.entity.req.EmptyReq
import com.pelnotec.xinstalldemo.entity.req.EventListReq
import com.pelnotec.xinstalldemo.entity.req.ModifyPswReq
import com.pelnotec.xinstalldemo.entity.req.PageReq
import com.pelnotec.xinstalldemo.entity.req.RegistReq
import com.pelnotec.xinstalldemo.entity.req.SetPswReq
import com.pelnotec.xinstalldemo.entity.req.SmsCodeReq
import com.pelnotec.xinstalldemo.entity.resp.EventListResp
import com.pelnotec.xinstalldemo.entity.resp.InviteListResp
import com.pelnotec.xinstalldemo.entity.resp.LoginResp
import com.pelnotec.xinstalldemo.network.ApiResponse
import com.pelnotec.xinstalldemo.network.BaseResp
import com.pelnotec.xinstalldemo.network.LoadResource
import com.pelnotec.xinstalldemo.network.NetworkBoundResource
import com.pelnotec.xinstalldemo.util.AbsentLiveData

/**
 * Holds no fields; login state lives in UserInfoManage and the ACache USER_INFO entry.
 */
object UserRepository {

    /**
     * shouldFetch returns true, so every call goes to the server; the stored login comes from
     * loadLoginInfo and saveCallResult overwrites it.
     */
    fun registe(req: RegistReq):LiveData<LoadResource<LoginResp>> = object : NetworkBoundResource<LoginResp>(true){
        override fun saveCallResult(item: LoginResp) {
            saveLoginInfo(item)
        }
        override fun shouldFetch(data: LoginResp?): Boolean = true
        override fun loadFromDb(): LiveData<LoginResp> = loadLoginInfo()
        override fun createCall(): LiveData<ApiResponse<LoginResp>> = ApiManager.getInstance().xService.registe(RegistReq.ANDROID,req)
    }.asLiveData()


    /**
     * Returns an empty LiveData at once and fills it later, so observers see no value until the
     * disk read finishes and the main-thread post runs.
     */
    private fun loadLoginInfo(): MutableLiveData<LoginResp> {
        val liveData = MutableLiveData<LoginResp>()
        AppExecutors.diskIO.execute{
            val cache = ACache.get(AppUtil)
            val obj = cache.getAsObject(CacheKey.USER_INFO)
            // Cached login is posted on the main thread; anything else yields null
            if (obj is LoginResp) {
                // LiveData.value may only be set on the main thread, which is why the result hops
                // from diskIO back to mainThread.
                AppExecutors.mainThread.execute{
                    liveData.value = obj
                }
            }
            else{
                AppExecutors.mainThread.execute{
                    liveData.value = null
                }
            }
        }
        return liveData
    }

    /**
     * Single write path for login info, shared by registe, login and refreshToken.
     */
    private fun saveLoginInfo(user: LoginResp) {
        UserInfoManage.saveLoginInfo(user)
    }


    /**
     * Same flow as registe; only the endpoint differs, and both share the same cached-login
     * source.
     */
    fun login(req: RegistReq):LiveData<LoadResource<LoginResp>> = object : NetworkBoundResource<LoginResp>(true){
        override fun saveCallResult(item: LoginResp) {
            saveLoginInfo(item)
        }
        override fun shouldFetch(data: LoginResp?): Boolean = true
        override fun loadFromDb(): LiveData<LoginResp> = loadLoginInfo()
        override fun createCall(): LiveData<ApiResponse<LoginResp>> = ApiManager.getInstance().xService.login(RegistReq.ANDROID,req)
    }.asLiveData()

    /**
     * onResult gets the server's answer, or null when the request failed, on the main thread. No
     * stored login info is cleared here.
     */
    fun logoff(token:String,req: EmptyReq, onResult: (BaseResp<Any>?) -> Unit) {
        // The subscription is started on networkIO; both outcomes are posted to the main thread,
        // so onResult may touch UI directly.
        AppExecutors.networkIO.execute{
            ApiManager.getInstance().xService.logoff(RegistReq.ANDROID,token,req).subscribe({
                AppExecutors.mainThread.execute { onResult(it) }
            }, {
                it.printStackTrace()
                AppExecutors.mainThread.execute { onResult(null) }
            })
        }
    }
    /**
     * Fire-and-forget: callers get no result, and a successful response's realData replaces the
     * saved login on the disk executor.
     */
    fun refreshToken(token:String) {
        AppExecutors.networkIO.execute{
            ApiManager.getInstance().xService.refreshToken(RegistReq.ANDROID,token).subscribe({
                AppExecutors.diskIO.execute{
                    saveLoginInfo(it.realData)
                }
            }, {
                // A failed refresh keeps the saved login.
                it.printStackTrace()
            })
        }
    }
    /**
     * No token is sent here; the response reaches callers only through the LoadResource stream
     * because saveCallResult stores nothing.
     */
    fun sendSmsCode(req: SmsCodeReq):LiveData<LoadResource<BaseResp<Any>>> = object : NetworkBoundResource<BaseResp<Any>>(false){
        override fun shouldFetch(data: BaseResp<Any>?): Boolean = true
        override fun loadFromDb(): LiveData<BaseResp<Any>> = AbsentLiveData.create()
        override fun createCall(): LiveData<ApiResponse<BaseResp<Any>>> {
            return ApiManager.getInstance().xService.sendSmsCode(req)
        }
        override fun saveCallResult(item: BaseResp<Any>) {

        }
    }.asLiveData()

    fun updatePsw(req: ModifyPswReq):LiveData<LoadResource<BaseResp<Any>>> = object : NetworkBoundResource<BaseResp<Any>>(false){
        override fun shouldFetch(data: BaseResp<Any>?): Boolean = true
        override fun loadFromDb(): LiveData<BaseResp<Any>> = AbsentLiveData.create()
        override fun createCall(): LiveData<ApiResponse<BaseResp<Any>>> {
            // userInfo is dereferenced with !!, so calling this with no saved login throws
            // NullPointerException when the call is created.
            return ApiManager.getInstance().xService.updatePwd(RegistReq.ANDROID,UserInfoManage.userInfo!!.token,req)
        }
        override fun saveCallResult(item: BaseResp<Any>) {
        }
    }.asLiveData()

    fun setPassword(req: SetPswReq):LiveData<LoadResource<BaseResp<Any>>> = object : NetworkBoundResource<BaseResp<Any>>(false){
        override fun shouldFetch(data: BaseResp<Any>?): Boolean = true
        override fun loadFromDb(): LiveData<BaseResp<Any>> = AbsentLiveData.create()
        // Same token rule as updatePsw: a logged-in user is required or the !! throws.
        override fun createCall(): LiveData<ApiResponse<BaseResp<Any>>> =
            ApiManager.getInstance().xService.setPassword(RegistReq.ANDROID,UserInfoManage.userInfo!!.token,req)
        override fun saveCallResult(item: BaseResp<Any>) {
        }
    }.asLiveData()

    fun addInvite(req: AddInviteReq):LiveData<LoadResource<BaseResp<Any>>> = object : NetworkBoundResource<BaseResp<Any>>(false){
        override fun shouldFetch(data: BaseResp<Any>?): Boolean = true
        override fun loadFromDb(): LiveData<BaseResp<Any>> = AbsentLiveData.create()
        override fun createCall(): LiveData<ApiResponse<BaseResp<Any>>> {
            // Uses ?. instead of !!, so a missing login sends a null token rather than throwing.
            return ApiManager.getInstance().xService.addInvite(UserInfoManage.userInfo?.token,req)
        }
        override fun saveCallResult(item: BaseResp<Any>) {

        }
    }.asLiveData()

    /**
     * Returns one page of invites per PageReq; nothing is cached, so each page request hits the
     * server.
     */
    fun inviteList(req: PageReq):LiveData<LoadResource<BaseResp<InviteListResp>>> = object : NetworkBoundResource<BaseResp<InviteListResp>>(false){
        override fun shouldFetch(data: BaseResp<InviteListResp>?): Boolean = true
        override fun loadFromDb(): LiveData<BaseResp<InviteListResp>> = AbsentLiveData.create()
        override fun createCall(): LiveData<ApiResponse<BaseResp<InviteListResp>>> {
            return ApiManager.getInstance().xService.inviteList(UserInfoManage.userInfo?.token,req)
        }
        override fun saveCallResult(item: BaseResp<InviteListResp>) {

        }
    }.asLiveData()

    fun eventList(req: EventListReq):LiveData<LoadResource<BaseResp<EventListResp>>> = object : NetworkBoundResource<BaseResp<EventListResp>>(false){
        override fun shouldFetch(data: BaseResp<EventListResp>?): Boolean = true
        override fun loadFromDb(): LiveData<BaseResp<EventListResp>> = AbsentLiveData.create()
        override fun createCall(): LiveData<ApiResponse<BaseResp<EventListResp>>> {
            // Like inviteList, a null token is passed through when no user is saved.
            return ApiManager.getInstance().xService.eventList(UserInfoManage.userInfo?.token,req)
        }
        override fun saveCallResult(item: BaseResp<EventListResp>) {

        }
    }.asLiveData()
}
