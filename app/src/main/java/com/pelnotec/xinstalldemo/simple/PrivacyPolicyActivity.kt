package com.pelnotec.xinstalldemo.simple

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.dialog.PrivicyRuleDialog

/**
 * The privacy gate: agreeing stores isPrivacyPolicyAgreed and opens SimpleMainActivity again;
 * the dialog's every dismissal, refusal included, closes this screen.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val dialog = PrivicyRuleDialog(this, Runnable {
            getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("isPrivacyPolicyAgreed", true).apply()
            startActivity(Intent(this, SimpleMainActivity::class.java))
        }, Runnable { finish() })
        // The popup needs the window attached.
        window.decorView.post { dialog.show() }
    }
}
