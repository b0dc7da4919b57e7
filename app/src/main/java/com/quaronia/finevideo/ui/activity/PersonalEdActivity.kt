/*
 * The profile page that Mine opens for a signed-in user: the saved user's avatar, nickname and
 * phone, with a back button.
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.finevideo.R
import unnamed.ImageLoader
import unnamed.UserManager

class PersonalEdActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_ed)
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finish() }
        val user = UserManager.getUserInfo() ?: return
        findViewById<TextView>(R.id.tv_nickname)!!.text = user.nickname.orEmpty()
        findViewById<TextView>(R.id.tv_phone)!!.text = user.phone.orEmpty()
        ImageLoader.loadAvatar(this, user.avatarUrl, findViewById<ImageView>(R.id.iv_head)!!, true, UserManager.isVip())
    }
}
