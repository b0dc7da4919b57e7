/*
 * The profile page that Mine opens for a signed-in user: the saved user's avatar, nickname and
 * phone. A new nickname is saved on the server (user/updateInfo), then in the saved user, and the
 * pages hear that the user changed (event 10002).
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.LoginResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.disposables.CompositeDisposable
import unnamed.ApiUrls
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ImageLoader
import unnamed.TypeToken2
import unnamed.UserManager

class PersonalEdActivity : AppCompatActivity() {

    /**
     * Each nickname request's subscription is added here, so onDestroy can drop any request still
     * running when the page closes.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_ed)
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finish() }
        // With no saved user the method stops here: only the back button works, the fields keep
        // their layout contents, and save gets no listener.
        val user = UserManager.getUserInfo() ?: return
        val nickname = findViewById<EditText>(R.id.et_nickname)!!
        nickname.setText(user.nickname.orEmpty())
        findViewById<TextView>(R.id.tv_phone)!!.text = user.phone.orEmpty()
        ImageLoader.loadAvatar(this, user.avatarUrl, findViewById<ImageView>(R.id.iv_head)!!, true, UserManager.isVip())
        // The text is trimmed first, so "  Ann " is sent as "Ann" and input of only spaces reaches
        // saveNickname as empty.
        findViewById<View>(R.id.tv_save)!!.setOnClickListener { saveNickname(nickname.text.toString().trim()) }
    }

    private fun saveNickname(nickname: String) {
        // An empty nickname sends no request and shows no message.
        if (nickname.isEmpty()) return
        RetrofitHelper.request(ApiUrls.updateUserInfo, mapOf("nickname" to nickname),
            object : TypeToken2<HttpResult<LoginResponse>>() {
                override fun onData(data: HttpResult<LoginResponse>) {
                    // The saved user takes the nickname from the server's reply rather than the
                    // typed text; if no user is saved any more, only the event and the toast
                    // follow.
                    UserManager.getUserInfo()?.let {
                        it.nickname = data.data.nickname
                        UserManager.saveUserInfo(it)
                    }
                    EventBus.getDefault().post(EventMessage<Any>(10002))
                    Toast.makeText(this@PersonalEdActivity, R.string.toast_nickname_saved, Toast.LENGTH_SHORT).show()
                }
            }) { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }
            .also(disposables::add)
    }

    override fun onDestroy() {
        // Clearing before super.onDestroy stops a late reply from touching the saved user or
        // showing a toast for a closed page.
        disposables.clear()
        super.onDestroy()
    }
}
