/*
 * On tap, reads and trims the feedback text, sends it as a SuggestionReq, and parses the raw body
 * as a BaseResp envelope. The server's retMsg is toasted in every answered case, and the screen
 * closes only on retCode "0000". A transport failure toasts a fixed network message and keeps the
 * text for another try.
 */
package com.pelnotec.xinstalldemo.simple

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.calnevio.lib.util.toast
import com.google.gson.Gson
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.api.ApiManager
import com.pelnotec.xinstalldemo.entity.req.SuggestionReq
import com.pelnotec.xinstalldemo.network.BaseResp
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the user's feedback; empty text is refused.
 */
class SuggestionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggestion)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_send).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_suggestion).text.toString().trim()
            // After trim, whitespace-only input counts as empty, so no request is sent.
            if (content.isEmpty()) {
                "请输入反馈内容".toast()
                return@setOnClickListener
            }
            val req = SuggestionReq()
            req.content = content
            ApiManager.getInstance().xService.addSuggestionContent(req).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // An HTTP error leaves body() null, and Gson returns null for a null string,
                    // so resp is null and the fallback message shows. Malformed JSON is caught and
                    // ends the same way.
                    val resp = try {
                        Gson().fromJson(response.body()?.string(), BaseResp::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // Toast and finish go through runOnUiThread, so they run on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread {
                        (resp?.retMsg ?: "提交失败").toast()
                        if (resp?.retCode == "0000") finish()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    runOnUiThread { "网络异常，请稍后重试".toast() }
                }
            })
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SuggestionActivity::class.java))
        }
    }
}
