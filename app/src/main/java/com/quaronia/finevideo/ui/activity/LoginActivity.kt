/*
 * The login page that the VIP page, Mine and the bind-account dialog open. Third-party sign-in
 * goes through the host's sign-in services, which are not rebuilt here; the phone login opens
 * BindPhoneActivity in login mode, and its success closes this page too.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quaronia.finevideo.R

class LoginActivity : AppCompatActivity() {

    companion object {
        private const val REQUEST_PHONE_LOGIN = 1
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }

        @JvmStatic
        fun start(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.requireContext(), LoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.btn_login_by_phone).setOnClickListener {
            startActivityForResult(Intent(this, BindPhoneActivity::class.java).putExtra("isBindPhone", false), REQUEST_PHONE_LOGIN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PHONE_LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
