/*
 * Runs a single phone-and-SMS-code screen that works either as login or as registration, chosen by
 * the "isLogin" intent extra. initView fills the labels for the chosen mode, and initListener
 * wires the field watchers, the code-sending countdown and the submit button to UserViewModel.
 * Each request's LiveData is observed on this activity, with LOADING, ERROR and SUCCESS handled in
 * turn; a SUCCESS counts as accepted only when retCode is "0000". isLogin and isSelect are shared
 * between the text watcher, the click handlers and the submit path.
 */
package com.pelnotec.xinstalldemo.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calnevio.lib.base.BaseActivity
import com.calnevio.lib.util.StringUtil
import com.calnevio.lib.util.toast
import com.jakewharton.rxbinding2.widget.RxTextView
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.event.LoginEvent
import com.pelnotec.xinstalldemo.network.Status
import com.pelnotec.xinstalldemo.viewmodel.UserViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    /**
     * Made with the factory's create() rather than ViewModelProvider.get, so the instance lives in
     * no ViewModelStore; the lazy delegate keeps one per activity instance.
     */
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(UserViewModel::class.java)
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Whether the agreement checkbox is ticked; only registration checks it.
     */
    private var isSelect = false
    private var mPhone: String? = null
    /**
     * Starts as true but is overwritten in initView, where a missing extra falls back to false,
     * which means registration mode.
     */
    private var isLogin = true

    companion object {
        /**
         * phone defaults to null, which initView then puts into the phone field as it is.
         */
        fun start(context: Context,isLogin:Boolean,phone:String? = null) {
            var intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("isLogin", isLogin)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    override fun getLayout(): Int = R.layout.activity_login

    override fun initData() {

    }


    override fun initView() {
        isLogin = intent.getBooleanExtra("isLogin", false)
        mPhone = intent.getStringExtra("phone")
        phoneNum.setText(mPhone)
        if (isLogin) {
            registeTv.text = getString(R.string.login)
            reguleGrpF.visibility = View.INVISIBLE
            goLoginTips.text = getString(R.string.no_account)
            goLogin.text = getString(R.string.registe_now)
        } else {
            registeTv.text = getString(R.string.registe)
            reguleGrpF.visibility = View.VISIBLE
            goLoginTips.text = getString(R.string.had_account)
            goLogin.text = getString(R.string.go_login)
        }
        // Submit starts disabled until the field watchers or the checkbox enable it.
        registeIv.isEnabled = false
    }


    @SuppressLint("NewApi", "CheckResult")
    override fun initListener() {
        // Both fields are custom views, so the EditText with id input inside each is what gets
        // watched.
        var phoneChanges = RxTextView.textChanges(phoneNum.findViewById<EditText>(R.id.input))
        var codeChanges = RxTextView.textChanges(smscode.findViewById<EditText>(R.id.input))
        // Submit is enabled for an 11-digit phone number and a 6-digit code; registering also needs the agreement ticked
        Observable.combineLatest(
            phoneChanges,
            codeChanges,
            BiFunction<CharSequence, CharSequence, Boolean> { phone, code -> (!isLogin && isSelect && phone.length == 11 && code.length == 6) || (isLogin && phone.length == 11 && code.length == 6) }).subscribe {
            registeIv.isEnabled = it
        }
        registeIv.setOnClickListener {
            // The button state is checked again here with error messages, so a mismatch with the
            // watcher still shows a reason rather than sending a bad request.
            if (StringUtil.isEmpty(phoneNum.getText()) || phoneNum.getText().length != 11) {
                phoneNum.showErrorText(getString(R.string.error_phonenum))
                return@setOnClickListener
            }
            if (StringUtil.isEmpty(smscode.getText()) || smscode.getText().length != 6) {
                smscode.showErrorText(getString(R.string.please_input_smscode))
                return@setOnClickListener
            }
            if (!isLogin && !isSelect) {
                smscode.showErrorText("请先阅读并同意注册服务协议及隐私政策")
                return@setOnClickListener
            }
            phoneNum.hideErrorText()
            smscode.hideErrorText()
            if (isLogin) {
                doLogin()
            } else {
                doRegiste()
            }
        }
        sendCode.setOnClickListener {
            if (StringUtil.isEmpty(phoneNum.getText()) || phoneNum.getText().length != 11) {
                phoneNum.showErrorText(getString(R.string.error_phonenum))
                return@setOnClickListener
            }
            phoneNum.hideErrorText()
            // The button stays locked for 60 s at 1 s ticks; for example, 45500 ms left shows as
            // 45s because of integer division.
            sendCode.isEnabled = false
            sendCode.setTextColor(getColor(R.color.colorHintText))
            countDownTimer = object : CountDownTimer(60000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    sendCode.text = "已发送  ${millisUntilFinished / 1000}s"
                }

                override fun onFinish() {
                    resetSendCodeBt()
                }

            }
            // The countdown starts before the request answers, so a network ERROR leaves the
            // button locked until the timer ends.
            countDownTimer?.start()
            userViewModel.sendSmsCode(phoneNum.getText(), isLogin)
                .observe(this, Observer {
                    when (it.status) {
                        Status.ERROR -> {
                            toast("验证码发送失败,请稍后重发")
                        }
                        Status.SUCCESS -> {
                            if (it.data?.retCode == "0000") {
                                toast("验证码发送成功,请注意查看")
                            } else {
                                it.data?.retMsg?.let { toast(it) }
                                countDownTimer?.cancel()
                                resetSendCodeBt()

                            }
                        }
                    }
                })
        }
        privateRegule.setOnClickListener {
           val title = getString(R.string.title_private_regule)
           WebActivity.start(mContext,title, AppConfig.URL_PRE+"/m_privacy/?isApp=1")
        }
        registRegule.setOnClickListener {
            val title = getString(R.string.title_registe_regule)
            WebActivity.start(mContext,title, AppConfig.URL_PRE+"/m_agreement/?isApp=1")
        }
        button.setOnClickListener {
            // Turning the box on enables submit only for an 11-character phone and a 6-character
            // code; turning it off always disables it, in either mode.
            isSelect = !isSelect
            if (isSelect) {
                registeIv.isEnabled = phoneNum.getText().length == 11 && smscode.getText().length == 6
                button.setBackgroundResource(R.mipmap.ic_register_select)
            } else {
                registeIv.isEnabled = false
                button.setBackgroundResource(R.mipmap.ic_register_un_select)
            }
        }
        goLogin.setOnClickListener {
            // Swaps modes by opening a fresh instance with the opposite flag and closing this one;
            // the typed phone number is not passed on.
            if (isLogin) {
                start(mContext!!, false)
            } else {
                start(mContext!!, true)
            }
            finish()
        }
    }

    /**
     * Undoes the locked look set in the sendCode handler, and is shared by the timer's onFinish
     * and the refusal path.
     */
    fun resetSendCodeBt() {
        sendCode.text = "获取验证码"
        sendCode.isEnabled = true
        sendCode.setTextColor(Color.parseColor("#1890ff"))
    }

    private fun doRegiste() {
        userViewModel.regsite(phoneNum.getText(), smscode.getText()).observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    hideLoading()
                    toast("注册失败,稍后再试")
                }
                Status.SUCCESS -> {
                    hideLoading()
                    // As in doLogin: a refusal (e.g. a wrong code) keeps the screen open with the
                    // server's reason.
                    if (it.data?.retCode != "0000") {
                        it.data?.retMsg?.let { toast(it) }
                        return@Observer
                    }
                    // The LoginEvent is posted before this screen closes, so any other instance
                    // subscribed to it also finishes.
                    toast("注册成功")
                    EventBus.getDefault().post(LoginEvent())
                    this.finish()
                }
            }
        })
    }

    private fun doLogin() {
        userViewModel.login(phoneNum.getText(), smscode.getText()).observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    hideLoading()
                    toast("登录失败,稍后再试")
                }
                Status.SUCCESS -> {
                    hideLoading()
                    // Only "0000" closes the screen; any other code leaves it open and shows
                    // retMsg if one was sent, or nothing if it is null.
                    if (it.data?.retCode == "0000") {
                        toast("登录成功")
                        finish()
                    } else {
                        it.data?.retMsg?.let { toast(it) }
                    }

                }
            }
        })
    }

    /**
     * When delivered on the main thread, any LoginEvent closes this screen, including one posted
     * by doRegiste.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent) {
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so that onTick and onFinish don't update sendCode after the
        // activity is gone.
        countDownTimer?.cancel()
    }
}
