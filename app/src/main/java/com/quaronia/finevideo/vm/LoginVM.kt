/*
 * State of the phone page (BindPhoneActivity): the mode (bind the phone to the signed-in account,
 * or log in with it), the tracked page and button names, and the server calls for the SMS code,
 * the phone login and the binding. A login saves the returned user through UserManager; answers
 * reach the page through its LiveData, errors with the server's message.
 */
package com.quaronia.finevideo.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.LoginResponse
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.disposables.CompositeDisposable
import unnamed.ApiUrls
import unnamed.TypeToken2
import unnamed.UserManager

class LoginVM : ViewModel() {

    /** The body of the SMS-code, login and bind requests. */
    class PhoneRequest(val phone: String, val code: String? = null, val userId: String? = null) : BaseRequestData()

    private var bindPhone = false
    private var pageName = ""
    private var buttonName = ""
    private val disposables = CompositeDisposable()
    private val loginFail = MutableLiveData<String?>()
    private val toast = MutableLiveData<String?>()
    private val bindSuccess = MutableLiveData<String>()
    private val loginSuccess = MutableLiveData<LoginResponse?>()

    fun setBindPhone(bind: Boolean) {
        bindPhone = bind
    }

    fun isBindPhone(): Boolean = bindPhone

    fun setPageName(name: String) {
        pageName = name
    }

    fun getPageName(): String = pageName

    fun setButtonName(name: String) {
        buttonName = name
    }

    fun getButtonName(): String = buttonName

    fun loginFailLiveData(): LiveData<String?> = loginFail

    fun toastLiveData(): LiveData<String?> = toast

    fun bindSuccessLiveData(): LiveData<String> = bindSuccess

    fun loginSuccessLiveData(): LiveData<LoginResponse?> = loginSuccess

    fun sendVerifyCode(phone: String) {
        disposables.add(RetrofitHelper.request(ApiUrls.authCode, PhoneRequest(phone), object : TypeToken2<HttpResult<Any?>>() {
            override fun onData(data: HttpResult<Any?>) {}
        }) { toast.value = it.message })
    }

    fun loginByPhone(phone: String, code: String) {
        disposables.add(RetrofitHelper.request(ApiUrls.loginPath, PhoneRequest(phone, code), object : TypeToken2<HttpResult<LoginResponse>>() {
            override fun onData(data: HttpResult<LoginResponse>) {
                data.data?.let { UserManager.saveUserInfo(it) }
                loginSuccess.value = data.data
            }
        }) { loginFail.value = it.message })
    }

    fun bindPhone(phone: String, code: String) {
        disposables.add(RetrofitHelper.request(ApiUrls.bindAccount, PhoneRequest(phone, code, UserManager.getUserId()), object : TypeToken2<HttpResult<LoginResponse>>() {
            override fun onData(data: HttpResult<LoginResponse>) {
                data.data?.let { UserManager.saveUserInfo(it) }
                bindSuccess.value = data.message
            }
        }) { toast.value = it.message })
    }

    override fun onCleared() {
        disposables.clear()
    }
}
