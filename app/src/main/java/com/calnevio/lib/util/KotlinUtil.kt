/*
 * Provides app-wide Kotlin extension helpers for custom-layout toasts, Rx click and text streams
 * with throttling, image and video thumbnail URLs, clipboard access, phone number checks, paging
 * completion and density conversions. Toasts, clipboard access and the thumbnail builders use
 * AppUtil as their context. The thumbnail builders read the screen width on every call, and the
 * unit conversions read the system display density on every call.
 */
package com.calnevio.lib.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.content.res.Resources
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.calnevio.lib.R
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.max

val TAG = "com.log"

/**
 * These logging extensions have empty bodies, so calls compile but emit nothing.
 */
fun Any.logd() {}
fun Any.loge() {}
fun Any.logi() {}


fun String.toast() = Toast.makeText(AppUtil, this, Toast.LENGTH_SHORT).apply {
    val v = LayoutInflater.from(AppUtil).inflate(R.layout.view_toast, null) as TextView
    view = v
    // this@toast names the string receiver, because inside apply a plain this is the Toast.
    v.text = this@toast
}.show()
@JvmName("toastMsg") fun toast(msg: String) = msg.toast()

inline val View.rxClicks get() = RxView.clicks(this)
@JvmName("rxClicksOf") fun View.getRxClicks() = rxClicks
val TextView.rxTextChanges: Observable<CharSequence> get() = RxTextView.textChanges(this)

/**
 * throttleFirst passes the first item and drops the rest for one second, so events at 0, 0.3 and
 * 1.2 s emit at 0 and 1.2 s.
 */
inline val <T> Observable<T>.stabilizer get() = throttleFirst(1, TimeUnit.SECONDS)!!
@JvmName("stabilizerOf") fun <T> Observable<T>.getStabilizer() = stabilizer
inline val <T> Observable<T>.stabilizerShort get() = throttleFirst(500, TimeUnit.MILLISECONDS)!!

/**
 * 缩略图，阿里云特有
 */
fun String?.aliyunThumbnail(type : Int = 0) : String {
    // On a 1080-pixel-wide screen, type 0 gives 360, type 1 gives 540 and any other type gives
    // 1080; the max below keeps the size at 100 or more.
    var width = when(type) {
        0 -> ScreenUtil.getScreenWidth(AppUtil) / 3
        1 -> ScreenUtil.getScreenWidth(AppUtil) / 2
        else -> ScreenUtil.getScreenWidth(AppUtil)
    }
    width = max(width, 100)
    return "${this}?x-oss-process=image/resize,m_lfit,h_${width},w_${width}"
}

/**
 * 阿里云视频的截图
 */
fun String?.aliyunVideoThumbnail(type : Int = 0): String {
    var width = when(type) {
        0 -> ScreenUtil.getScreenWidth(AppUtil) / 3
        1 -> ScreenUtil.getScreenWidth(AppUtil) / 2
        else -> ScreenUtil.getScreenWidth(AppUtil)
    }
    width = max(width, 100)
    return "${this}?x-oss-process=video/snapshot,t_0505,f_jpg,w_$width,h_$width,m_fast,ar_auto"
}

fun String.copy2Clipboard() {
    val manager = AppUtil.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
    val clipData: ClipData = ClipData.newPlainText("Label", this)
    manager.setPrimaryClip(clipData)
}
@JvmName("copyText2Clipboard") fun copy2Clipboard(text: String) = text.copy2Clipboard()

fun getFromClipboard(): String {
    return try {
        val manager = AppUtil.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // A missing clip or missing text yields an empty string, and so does any exception.
        val item = manager.primaryClip?.getItemAt(0)
        item?.text?.toString() ?: ""
    } catch (e: Exception) {
        ""
    }
}

/**
 * Accepts exactly eleven digits that start with 1 followed by 3, 4, 5, 6, 7 or 8; for example,
 * 13812345678 matches.
 */
fun validateMobilePhone(phone: String): Boolean {
    //电话验证规则
    val pattern =
        Pattern.compile("^1[346578][0-9]\\d{8}$")
    return pattern.matcher(phone).matches()
}

fun Int.canLoadMore(smartRefreshLayout: SmartRefreshLayout) {
    // A page of fewer than 20 items ends paging, while 20 or more leaves loading enabled.
    if (this < 20) {
        smartRefreshLayout.finishLoadMoreWithNoMoreData()
    } else {
        smartRefreshLayout.finishLoadMore()
    }
}

val Int.dp: Int
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        // Divides by the density and truncates, so 300 at density 3.0 gives 100.
        return (this / scale).toInt()
    }

val Int.px: Int
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        return (this * scale).toInt()
    }


val Float.px: Float
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        return (this * scale)
    }

fun TextView.underLine() {
    paint.flags = Paint.UNDERLINE_TEXT_FLAG
    paint.isAntiAlias = true
}

fun Double.km2mile(): Double {
    return this * 0.6213712
}

fun Double.m2Ft(): Double {
    return this * 3.2808399
}
