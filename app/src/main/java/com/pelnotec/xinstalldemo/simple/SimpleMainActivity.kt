/*
 * Serves as the demo's home screen. It opens the privacy-policy screen until a stored flag says
 * the policy was agreed, passes each launch intent to XInstall for wake-up parameters, and after a
 * short delay asks XInstall for install parameters, showing either set in a one-button dialog. It
 * also observes the view model's version response; when isForce is 1 or 2, an update dialog asks
 * for storage permissions, then doUpdate checks Wi-Fi and download saves the package to the public
 * Downloads directory while a progress dialog shows the percent. A finished download is handed to
 * UpdateManager, and onActivityResult retries installation when the install-permission screen
 * returns.
 */
package com.pelnotec.xinstalldemo.simple

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calnevio.lib.base.BaseActivity
import com.calnevio.lib.util.AppUtil
import com.calnevio.lib.util.DialogUtil
import com.calnevio.lib.util.NetUtil
import com.calnevio.lib.util.PermissionPageUtils
import com.calnevio.lib.util.toast
import com.pelnotec.xinstalldemo.AppConfig
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.apkupdate.HttpDownFileUtils
import com.pelnotec.xinstalldemo.apkupdate.OnFileDownListener
import com.pelnotec.xinstalldemo.apkupdate.UpdateManager
import com.pelnotec.xinstalldemo.entity.VersionResp
import com.pelnotec.xinstalldemo.ui.UpdateProgressDialog
import com.pelnotec.xinstalldemo.ui.activity.WebActivity
import com.pelnotec.xinstalldemo.viewmodel.MainViewmodel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xinstall.XInstall
import com.xinstall.listener.XInstallListener
import com.xinstall.listener.XWakeUpAdapter
import com.xinstall.model.XAppData
import com.xinstall.model.XAppError
import io.reactivex.functions.Consumer
import java.io.File

class SimpleMainActivity : BaseActivity() {
    /**
     * Built once per activity instance by calling the factory's create directly, so it is not kept
     * in a ViewModelStore and a recreated activity gets a new view model.
     */
    private val mainViewmodel: MainViewmodel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(MainViewmodel::class.java)
    }
    /**
     * Assigned in initData from "app_config". Until then it is null, so putSaveStatus silently
     * does nothing and getSaveStatus returns false through their catch blocks.
     */
    private var sharedPreferences: SharedPreferences? = null
    override fun getLayout(): Int {
        return R.layout.activity_simple_main
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.install).setOnClickListener {
            InstallActivity.start(this)

        }
        findViewById<RelativeLayout>(R.id.channel).setOnClickListener {
            ChannelActivity.start(this)
        }
        findViewById<RelativeLayout>(R.id.wakeup).setOnClickListener {
            WakeUpActivity.start(this)
        }
        findViewById<Button>(R.id.btn_suggestion).setOnClickListener {
            SuggestionActivity.start(this)
        }
        findViewById<Button>(R.id.btn_yszc).setOnClickListener{
            WebActivity.start(this, getString(R.string.title_private_regule),AppConfig.URL_PRE+"/m_privacy/?isApp=1")
        }
    }

    override fun initListener() {
        // The observer is registered before checkUpdate runs, so the response is delivered here. A
        // null response, or any isForce other than 1 or 2, shows nothing.
        mainViewmodel.versionRespLd.observe(this, Observer {
            if (it != null) {
                if (it.isForce == 1 || it.isForce == 2) {
                    showUpdateDialog(it)
                }
            }
        })
        mainViewmodel.checkUpdate()
    }
    private fun showUpdateDialog(versionResp: VersionResp) {
        // isForce 1 hides the cancel button and, further down, makes the dialog non-cancelable.
        // isForce 2 keeps both, so the user may skip the update.
        val cancleBtVisiblity = if (versionResp.isForce == 1) View.GONE else View.VISIBLE
        val tipDialog = TipDialog(this)
        tipDialog.setTitle("版本更新").setMessage("尊敬的用户，当前已有新版本，需要更新后才可继续使用").setCalcelBtVisible(cancleBtVisiblity).setYesOnclickListener(object : TipDialog.onYesOnclickListener{
            override fun onYesClick() {
                // Reset on every tap so that each attempt counts grants from zero and may again
                // open the settings page.
                noAsk = true
                permissionCount = 0

                // requestEach emits one result per permission name. The update starts and the
                // dialog closes only when both are granted, which means permissionCount reaches 2.
                rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer {
                    if (it.granted) {
                        permissionCount++
                        if (permissionCount == 2) {
                            println(" 用户允许权限 ")
                            doUpdate(versionResp)
                            tipDialog.dismiss()
                        }
                    } else if(it.shouldShowRequestPermissionRationale){
                        println(" 拒绝权限，并没有勾选‘不再询问’ ")
                    } else {
                        println(" 拒绝权限，并勾选了‘不再询问’ ")
                        // Both permissions can come back permanently denied in one request. noAsk
                        // makes the toast and the settings jump happen only for the first of them.
                        if (noAsk) {
                            "请在设置里允许读写储存权限".toast()
                            PermissionPageUtils(mContext).jumpPermissionPage()
                        }
                        noAsk = false

                    }
                })
            }
        }).show()

        // Applied after show. With isForce 1 the user cannot dismiss the dialog except through the
        // yes button path.
        if (versionResp.isForce == 1) {
            tipDialog.setCancelable(false)
        }
    }
    /**
     * Holds the install result only while the message is built, and is cleared in both branches.
     */
    internal var installData: XAppData? = null
    override fun initData() {
        if (mContext == null)
            return
        sharedPreferences = mContext!!.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        // Handler() binds to the calling thread's Looper and runs the install-parameter query 500
        // ms later.
        Handler().postDelayed({
            XInstall.getInstallParam(object : XInstallListener {
                override fun onInstallFinish(appData: XAppData?, error: XAppError?) {
                    // A null or empty result shows no dialog. The error argument is not examined.
                    if (appData != null && !appData.isEmpty) {
                        installData = appData
                        val map = installData!!.extraData
                        val msg = StringBuilder()
                        // Missing "co" or "uo" keys append the text "null". For example,
                        // channelCode=a with no extras gives
                        // "channelCode=a\nco=null\nuo=null\ntimeSpan=…".
                        msg.append("channelCode=").append(installData!!.channelCode).append("\n")
                            .append("co=").append(map["co"]).append("\n")
                            .append("uo=").append(map["uo"]).append("\n")
                            .append("timeSpan=").append(installData!!.timeSpan)
                        val tipDialogSingleButton = TipDialogSingleButton(this@SimpleMainActivity)
                        tipDialogSingleButton.setTitle("安装参数示例").setMessage(msg.toString()).setYesOnclickListener(object : TipDialogSingleButton.onYesOnclickListener {
                            override fun onYesClick() {
                                tipDialogSingleButton.dismiss()
                            }
                        }).show()
                        installData = null
                    } else {
                        installData = null
                    }
                }
            })
        }, 500)
    }
    /**
     * Every exception is swallowed, including a null sharedPreferences, so a failed write leaves
     * no trace.
     */
    fun putSaveStatus(isSave: Boolean) {
        try {
            val editor = sharedPreferences!!.edit()
            editor?.putBoolean("isSave", isSave)
            editor?.apply()
        } catch (e: Exception) {

        }

    }

    /**
     * Returns false when the key is absent or the preferences are not yet loaded.
     */
    fun getSaveStatus():Boolean{
        try {
            return sharedPreferences!!.getBoolean("isSave",false)

        } catch (e: Exception) {

        }
        return false
    }

    /**
     * Created lazily on first use, which happens when the update dialog's yes button is tapped.
     */
    internal val rxPermissions:RxPermissions by lazy {
        RxPermissions(this)
    }
    internal val updateProgressDialog: UpdateProgressDialog by lazy {
        UpdateProgressDialog(this)
    }
    internal fun doUpdate(versionResp: VersionResp){

        // Off Wi-Fi the user must confirm. Choosing negative downloads nothing, and the tip dialog
        // has already been dismissed by then.
        if (!NetUtil.isWifi()) {
            // 不是wifi提示
            showAlertDialog("提示", "当前是不是wifi网络,确定要下载更新吗?", object : DialogUtil.DialogButtonClickListener {
                override fun onPositiveButtonClick(di: DialogInterface?) {
                    download(versionResp.downUrl)
                }

                override fun onNegativeButtonClick(dialog: DialogInterface?) {
                }
            })
        } else {
            download(versionResp.downUrl)
        }
    }
    private fun download(url:String){
        updateProgressDialog.show()
        // Progress is posted through runOnUiThread so the dialog is updated on the main thread.
        // The completion handling below runs on whatever thread reports the status.
        HttpDownFileUtils.getInstance().downFileFromServiceToPublicDir(url, AppUtil, Environment.DIRECTORY_DOWNLOADS, object : OnFileDownListener {
            override fun onFileDownStatus(status: Int, result: Any?, percent: Int, totalSize: Long, loadedSize: Long) {
                runOnUiThread {
                    updateProgressDialog.updateProgress(percent)
                }
                // Status 1 is handled as completion. The result may be a File or a Uri, and any
                // other type is ignored.
                if (status == 1) {
                    if (result is File) {
                        val file = result
                        println(file.absoluteFile)
                        // UpdateManager is given the file first so that installProcess has
                        // something to install.
                        UpdateManager.getInstance().setApklFile(file)
                        UpdateManager.getInstance().installProcess(this@SimpleMainActivity)
                    } else if (result is Uri) {
                        val uri = result
                        println(uri)
                        UpdateManager.getInstance().setUri(uri)
                        UpdateManager.getInstance().installProcess(this@SimpleMainActivity)
                    }
                }

            }

        })

    }
    /**
     * Shared between the permission callback and the update dialog's click handler, which resets
     * it to true.
     */
    var noAsk = true
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the install-permission request is handled here. RESULT_OK retries the install.
        // Otherwise the user is asked again, and declining closes the activity.
        if (requestCode == UpdateManager.PERMISSION_INSTALL) {
            if (resultCode == Activity.RESULT_OK) {
                UpdateManager.getInstance().installProcess(this)
            } else {
                showAlertDialog("应用更新", "请允许安装更新", object : DialogUtil.DialogButtonClickListener {
                    override fun onPositiveButtonClick(dialog: DialogInterface?) {

                        UpdateManager.getInstance().installProcess(this@SimpleMainActivity)
                    }

                    override fun onNegativeButtonClick(dialog: DialogInterface?) {
                        finish()
                    }
                })

            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Builds the same four-line message format as the install parameters, with missing extras
     * shown as "null".
     */
    private var wakeUpAdapter: XWakeUpAdapter = object : XWakeUpAdapter() {
        override fun onWakeUp(appData: XAppData) {
            val map = appData.extraData
            val msg = "channelCode=" + appData.channelCode + "\n" +
                "co=" + map["co"] + "\n" +
                "uo=" + map["uo"] + "\n" +
                "timeSpan=" + appData.timeSpan
            val tipDialogSingleButton = TipDialogSingleButton(this@SimpleMainActivity)
            tipDialogSingleButton.setTitle("唤醒参数示例").setMessage(msg).setYesOnclickListener(object : TipDialogSingleButton.onYesOnclickListener {
                override fun onYesClick() {
                    tipDialogSingleButton.dismiss()
                }
            }).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This local variable shadows the field and reads a different file ("MyPrefs") from the
        // "app_config" file used in initData.
        val sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val isPrivacyPolicyAgreed = sharedPreferences.getBoolean("isPrivacyPolicyAgreed", false)
        if (!isPrivacyPolicyAgreed) {

            // If the user hasn't agreed, show the privacy policy screen
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            startActivity(intent)
            // The activity finishes and returns after onCreateFirst, so the XInstall
            // initialisation and intent handling below are skipped for this instance.
            finish()
            super.onCreateFirst(savedInstanceState)
            return;
        }
        super.onCreate(savedInstanceState)

        // init comes before the two intent calls that use the SDK.
        XInstall.init(this)
        XInstall.saveInfoAndByLauncherActivityAndIntent(this, intent)
        XInstall.getWakeUpParamEvenErrorAlsoCallBack(this, intent, wakeUpAdapter)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance gets its new intent here, so wake-up parameters from a later launch
        // are still reported.
        XInstall.saveInfoAndByLauncherActivityAndIntent(this, intent)
        XInstall.getWakeUpParamEvenErrorAlsoCallBack(this, intent, wakeUpAdapter)
    }

    /**
     * Counts granted storage permissions for the current request, and is reset on each
     * update-dialog tap.
     */
    var permissionCount = 0
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //权限处理
        XInstall.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
