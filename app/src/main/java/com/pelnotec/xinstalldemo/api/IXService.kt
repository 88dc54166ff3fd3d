/*
 * Retrofit declaration of the app's HTTP endpoints: SMS codes, registration and login, logout,
 * user-info refresh, password changes, invites, feedback, update checks and event statistics. The
 * xtype and token headers are method parameters, so each caller supplies them on every request.
 * Where token is String?, a null value makes Retrofit leave that header out. Request bodies are
 * the entity.req classes. For example, checkUpdate("1.2") issues GET
 * android/config/getVersion?version=1.2.
 */
package com.pelnotec.xinstalldemo.api

import androidx.lifecycle.LiveData

import com.pelnotec.xinstalldemo.entity.ApiResp
import com.pelnotec.xinstalldemo.entity.VersionResp
import com.pelnotec.xinstalldemo.entity.req.AddInviteReq
import com.pelnotec.xinstalldemo.entity.req.EmptyReq
import com.pelnotec.xinstalldemo.entity.req.EventListReq
import com.pelnotec.xinstalldemo.entity.req.ModifyPswReq
import com.pelnotec.xinstalldemo.entity.req.PageReq
import com.pelnotec.xinstalldemo.entity.req.RegistReq
import com.pelnotec.xinstalldemo.entity.req.SetPswReq
import com.pelnotec.xinstalldemo.entity.req.SmsCodeReq
import com.pelnotec.xinstalldemo.entity.req.SuggestionReq
import com.pelnotec.xinstalldemo.entity.resp.EventListResp
import com.pelnotec.xinstalldemo.entity.resp.InviteListResp
import com.pelnotec.xinstalldemo.entity.resp.LoginResp
import com.pelnotec.xinstalldemo.network.ApiResponse
import com.pelnotec.xinstalldemo.network.BaseResp

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each path is relative to the Retrofit base URL. Every return type other than Call<ResponseBody>
 * needs a matching call adapter factory registered on the Retrofit builder: one for LiveData and
 * one for RxJava Observable.
 */
interface IXService {

    /**
     * The type field carries one of SmsCodeReq's constants, such as 4 for LOGIN. BaseResp<Any>
     * means the payload is left untyped.
     */
    @POST("user/appSend")
    fun sendSmsCode(@Body data: SmsCodeReq?): LiveData<ApiResponse<BaseResp<Any>>>

    /**
     * Registration and login share the RegistReq body of mobile plus sendCode, and both yield
     * LoginResp; only the path differs.
     */
    @POST("user/appReg")
    fun registe(@Header("xtype") xtype: String,
                @Body data: RegistReq): LiveData<ApiResponse<LoginResp>>

    /**
     * Because login reuses the RegistReq body and the xtype header of registe, any change to
     * RegistReq affects both calls.
     */
    @POST("user/appLogin")
    fun login(@Header("xtype") xtype: String,
              @Body data: RegistReq): LiveData<ApiResponse<LoginResp>>

    /**
     * 登出
     */
    @POST("user/logoff")
    fun logoff(@Header("xtype") xtype: String,
                 @Header("token") token: String,
                 @Body data: EmptyReq): Observable<BaseResp<Any>>

    /**
     * 刷新用户信息
     */
    @POST("user/appFirstInfo")
    fun refreshToken(@Header("xtype") xtype: String, @Header("token") token: String): Observable<BaseResp<LoginResp>>

    /**
     * 修改密码
     */
    @POST("updatePwd")
    fun updatePwd(@Header("xtype") xtype: String, @Header("token") token: String,
                  @Body data: ModifyPswReq): LiveData<ApiResponse<BaseResp<Any>>>

    /**
     * 设置密码
     */
    @POST("user/appSetPwd")
    fun setPassword(@Header("xtype") xtype: String, @Header("token") token: String,
                    @Body data: SetPswReq): LiveData<ApiResponse<BaseResp<Any>>>

    /**
     * 添加邀请
     */
    @POST("invite/user/add")
    fun addInvite(@Header("token") token: String?,
                  @Body data: AddInviteReq): LiveData<ApiResponse<BaseResp<Any>>>

    /**
     * 邀请列表
     */
    @POST("invite/user/list")
    fun inviteList(@Header("token") token: String?,
                  @Body data: PageReq): LiveData<ApiResponse<BaseResp<InviteListResp>>>

    /**
     * 反馈
     */
    @POST("userFeedback/add/from/app")
    fun addSuggestionContent(@Body data: SuggestionReq): Call<ResponseBody>

    /**
     * 检测更新
     */
    @GET("android/config/getVersion")
    fun checkUpdate(@Query("version") version: String): Observable<ApiResp<VersionResp>>

    /**
     * 数据统计
     */
    @POST("eventList")
    fun eventList(@Header("token") token: String?,
            @Body reqBody: EventListReq): LiveData<ApiResponse<BaseResp<EventListResp>>>
}
