/*
 * Hosts one WebView that loads the address handed to newInstance. initWebview applies script,
 * storage, zoom, cache and client settings first, and the page loads only after that. The address
 * lives in the fragment arguments, not in a field.
 */
package com.pelnotec.xinstalldemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calnevio.lib.base.BaseFragment
import com.pelnotec.xinstalldemo.R
import kotlinx.android.synthetic.main.fragment_web.*

class WebFragment : BaseFragment() {

    // Kept in the arguments by newInstance, so a fragment the system re-creates loads it again.
    private val mUrl: String get() = arguments?.getString("url") ?: ""

    companion object {
        @JvmStatic
        fun newInstance(url: String): WebFragment {
            // A missing "url" key makes mUrl fall back to an empty string, which is then passed to
            // loadUrl unchanged.
            return WebFragment().apply {
                arguments = Bundle().apply { putString("url", url) }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_web
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initView() {
        // Settings and clients are set before loadUrl so that the first page already uses them.
        initWebview()
        webview.loadUrl(mUrl)
    }

    //加载网页
    private fun initWebview() {
        val setting = webview.getSettings()
        setting.setJavaScriptEnabled(true) //开启js
        setting.setJavaScriptCanOpenWindowsAutomatically(true) // 支持通过JS打开新窗口
        setting.setAllowFileAccess(true)
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS) // 支持自动适配
        setting.setSupportZoom(false) // 不支持缩放
        setting.setBuiltInZoomControls(false)
        setting.setUseWideViewPort(true) // 设置webview推荐使用的窗口，使html界面自适应屏幕
        setting.setSupportMultipleWindows(false) // 新窗口链接在本页打开
        setting.setDisplayZoomControls(false)
        setting.setLoadWithOverviewMode(true)
        setting.setDomStorageEnabled(true)
        setting.setGeolocationEnabled(true) // 开启地理定位
        val appCachePath = activity?.getDir("appcache", Context.MODE_PRIVATE)?.path
        // getDir creates the private directory if needed; with no attached activity the path is
        // null and is passed on as null.
        val databasePath = activity?.getDir("databases", Context.MODE_PRIVATE)?.path
        setting.setDatabasePath(databasePath)
        val geolocationDatabasePath = activity?.getDir("geolocation", Context.MODE_PRIVATE)?.path
        setting.setGeolocationDatabasePath(geolocationDatabasePath)
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND)
        // 设置缓存模式
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webview.setVisibility(View.VISIBLE)
        // The chrome client only forwards progress to the default implementation.
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
            }
        })

        // Setting any WebViewClient, even an empty one, keeps link navigation inside this WebView
        // instead of handing it to another app.
        webview.setWebViewClient(object : WebViewClient() {
        })
    }

}
