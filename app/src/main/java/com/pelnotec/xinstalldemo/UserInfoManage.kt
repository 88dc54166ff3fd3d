/*
 * Keeps the current user in memory, loaded from the ACache entry on first access; a null user
 * means logged out.
 */
package com.pelnotec.xinstalldemo

import com.calnevio.lib.base.CacheKey
import com.calnevio.lib.util.ACache
import com.calnevio.lib.util.AppUtil
import com.pelnotec.xinstalldemo.entity.resp.LoginBean
import com.pelnotec.xinstalldemo.entity.resp.LoginResp

object UserInfoManage {
    var userInfo: LoginBean? = null

    init {
        val user = ACache.get(AppUtil).getAsObject(CacheKey.USER_INFO) as LoginResp?
        user?.let {
            userInfo = it.map
        }
    }

    @JvmName("currentUserInfo") fun getUserInfo(): LoginBean? = userInfo

    fun isLogin(): Boolean {
        return userInfo != null
    }

    fun logout() {
        userInfo = null
        // The in-memory user is cleared at once, while the cached entry is removed later on the
        // disk thread.
        AppExecutors.diskIO.execute {
            ACache.get(AppUtil).remove(CacheKey.USER_INFO)
        }
    }

    fun saveLoginInfo(info: LoginResp?) {
        info?.let { it ->
            ACache.get(AppUtil).put(CacheKey.USER_INFO, it)
            // If map is null, the response is still cached but the in-memory user stays unchanged.
            it.map?.let {
                userInfo = it
            }
        }
    }
}
