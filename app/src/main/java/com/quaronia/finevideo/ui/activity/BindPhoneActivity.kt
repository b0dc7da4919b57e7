/*
 * Lets the user enter a phone number and an SMS code, either to bind the phone to an account or to
 * log in with it, chosen by the "isBindPhone" intent extra. initData stores the mode in LoginVM
 * and picks the titles and tracking names. bindListeners wires the input watcher, the clicks and
 * the view model's LiveData. The get-code click starts a 60-second CountDownTimer that writes the
 * remaining seconds into the code button, and the submit click calls bindPhone or loginByPhone.
 * Every LiveData handler hides the loading view, and a bind or login success returns RESULT_OK and
 * finishes.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityBindPhoneBinding
import com.quaronia.finevideo.http.bean.LoginResponse
import com.quaronia.finevideo.utils.DateTimeUtils
import com.quaronia.finevideo.vm.LoginVM
import unnamed.AnalyticsTracker
import unnamed.AppEventTracker
import unnamed.KeyboardUtils
import com.quaronia.finevideo.utils.NetWatchdog
import unnamed.StringUtils
import unnamed.ToastUtils2

/**
 * @des ${绑定手机号}$
 */
class BindPhoneActivity : BaseVBActivity<ActivityBindPhoneBinding, LoginVM>(),
    View.OnClickListener {

    override fun initData() {
        // A missing intent or extra falls back to false, which selects login mode.
        viewModel.setBindPhone(intent?.getBooleanExtra("isBindPhone", false) ?: false)
        if (viewModel.isBindPhone()) {
            binding.tvTitle.text = "绑定手机号"
            binding.btnBind.text = "绑定手机号码"
            viewModel.setPageName("手机号登录绑定页面")
            viewModel.setButtonName("绑定手机号码")
        } else {
            binding.tvTitle.text = "使用手机号码登录"
            binding.btnBind.text = "注册并登录"
            viewModel.setPageName("手机号登录注册页面")
            viewModel.setButtonName("注册并登录")
        }
        // Runs after setPageName above, because the tracked page name is read back from the view
        // model.
        AnalyticsTracker.trackPageShow(viewModel.getPageName())
    }

    /**
     * Counts down 60 000 ms in 1 000 ms ticks; each tick label ends in "s", which
     * LoginInputWatcher uses to detect a running countdown.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            try {
                // Skips updating the label once the activity is finishing.
                if (!isFinishing) {
                    val showTime = "${DateTimeUtils.millisToSeconds(millisUntilFinished)}s"
                    binding.tvLoginGetCode.text = showTime
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFinish() {
            // When the count ends, re-enables the button and replaces the "s" label, so the
            // watcher controls the button's enabled state again.
            setCodeButtonState(false)
        }

    }


    /**
     * One watcher instance serves both fields, so an edit in either one recomputes both buttons.
     */
    private val inputWatcher = LoginInputWatcher()

    override fun initListener() {
        binding.etLoginPhone.addTextChangedListener(inputWatcher)
        binding.etLoginPhoneCode.addTextChangedListener(inputWatcher)
        binding.ivLoginClose.setOnClickListener(this)
        binding.tvLoginGetCode.setOnClickListener(this)
        binding.btnBind.setOnClickListener(this)
        viewModel.loginFailLiveData().observe(this) { onLoginMessage(it) }
        viewModel.toastLiveData().observe(this) { onToastMessage(it) }
        viewModel.bindSuccessLiveData().observe(this) { onBindFinished(it) }
        viewModel.loginSuccessLiveData().observe(this) { onLoginFinished(it) }
    }

    /**
     * 登录输入框监听
     */
    inner class LoginInputWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Reads the current lengths of both fields rather than s, because the same watcher is
         * attached to both inputs.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val phoneLength = binding.etLoginPhone.text.length
            val codeLength = binding.etLoginPhoneCode.text.length
            // Submit is enabled only for exactly 11 phone characters and 6 code characters; for
            // example, 11 and 5 keeps it disabled.
            binding.btnBind.isEnabled = (phoneLength == 11 && codeLength == 6)
            // While a countdown label such as "42s" is shown, the get-code button stays disabled;
            // otherwise it is enabled only at 11 phone characters.
            if (!binding.tvLoginGetCode.text.endsWith("s")) {
                binding.tvLoginGetCode.isEnabled = phoneLength == 11
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    /**
     * On a login failure the screen stays open for a retry; a toast appears only for a non-empty
     * message.
     */
    private fun onLoginMessage(message: String?) {
        hideLoading()
        KeyboardUtils.hideSoftInput(this@BindPhoneActivity, currentFocus)
        if (StringUtils.isNotEmpty(message)) {
            ToastUtils2.showToast(message!!, this@BindPhoneActivity)
        }
    }

    private fun onToastMessage(message: String?) {
        hideLoading()
        if (StringUtils.isNotEmpty(message)) {
            ToastUtils2.showToast(message!!, this@BindPhoneActivity)
        }
    }

    /**
     * On a bind success, shows the returned message, reports RESULT_OK to the caller and closes.
     */
    private fun onBindFinished(message: String) {
        hideLoading()
        KeyboardUtils.hideSoftInput(this@BindPhoneActivity, currentFocus)
        ToastUtils2.showToast(message, this@BindPhoneActivity)

        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The response is not read here; a login success only reports RESULT_OK and closes.
     */
    private fun onLoginFinished(response: LoginResponse?) {
        hideLoading()
        KeyboardUtils.hideSoftInput(this@BindPhoneActivity, currentFocus)
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * true disables the get-code button for the countdown; false re-enables it with a retry label
     * that does not end in "s".
     */
    private fun setCodeButtonState(isStart: Boolean) {
        if (isStart) {
            binding.tvLoginGetCode.isEnabled = false
        } else {
            binding.tvLoginGetCode.isEnabled = true
            binding.tvLoginGetCode.text = "重新获取"
        }
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(true, 0.2f)
            .transparentStatusBar()
            .init()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            com.flash.show.R.id.iv_login_close -> {
                AnalyticsTracker.trackClick(viewModel.getPageName(), "返回")
                finish()
            }
            R.id.tv_login_get_code -> {
                AnalyticsTracker.trackClick(viewModel.getPageName(),"点击发验证码")
                // RegexUtils.isMobileExact is stricter than the 11-character length that enabled
                // the button, so an enabled button can still be rejected here.
                if (!RegexUtils.isMobileExact(binding.etLoginPhone.text)) {
                    ToastUtils2.showToastRes(R.string.toast_login_input_correct_phone, this@BindPhoneActivity)
                    return
                }
                if (!NetWatchdog.isNetworkConnected(AppContext.getInstance())) {
                    ToastUtils2.showToastRes(R.string.toast_network_error, this@BindPhoneActivity)
                    return
                }

                ToastUtils2.showToastRes(
                    R.string.text_login_message_sended, this@BindPhoneActivity
                )
                // The button is disabled and the timer started before the request goes out, so
                // further taps cannot resend during the 60 seconds.
                setCodeButtonState(true)
                countDownTimer.start()
                viewModel.sendVerifyCode(binding.etLoginPhone.text.toString())
                AppEventTracker.trackPageClick("绑定手机号码", "获取验证码", "")
            }
            R.id.btn_bind -> {
                AnalyticsTracker.trackClick(viewModel.getPageName(), viewModel.getButtonName())
                val phone = binding.etLoginPhone.text.toString()
                val code = binding.etLoginPhoneCode.text.toString()
                if (!RegexUtils.isMobileExact(phone)) {
                    ToastUtils2.showToastRes(R.string.toast_login_input_correct_phone, this@BindPhoneActivity)
                    return
                }
                // Only emptiness is checked here; the 6-character rule is applied only by the
                // watcher.
                if (StringUtils.isEmpty(code)) {
                    ToastUtils2.showToastRes(R.string.toast_login_input_correct_code, this@BindPhoneActivity)
                    return
                }
                if (!NetWatchdog.isNetworkConnected(AppContext.getInstance())) {
                    ToastUtils2.showToastRes(R.string.toast_network_error, this@BindPhoneActivity)
                    return
                }
                // The loading view stays up until one of the LiveData handlers hides it.
                showLoading()
                // The mode set in initData decides whether the code binds the phone or logs in.
                if (viewModel.isBindPhone()) {
                    viewModel.bindPhone(phone, code)
                } else {
                    viewModel.loginByPhone(phone, code)
                }
                AppEventTracker.trackPageClick("绑定手机号码", "手机号登录", "")
            }
            else -> {}
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so that onTick and onFinish no longer touch the views after destruction.
        countDownTimer?.cancel()
    }

}
