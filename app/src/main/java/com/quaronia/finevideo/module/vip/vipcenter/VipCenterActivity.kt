/*
 * The VIP centre that Mine opens for VIP users: the saved user's avatar, nickname (the phone when
 * there is one) and VIP expiry, a renew button that opens the VIP page, and, for users signed in
 * without a phone, the bind-account prompt.
 */
package com.quaronia.finevideo.module.vip.vipcenter

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.finevideo.databinding.ActivityVipCenterBinding
import com.quaronia.finevideo.ui.activity.VipActivity
import com.quaronia.finevideo.ui.widget.dialog.BindAccountDialog
import unnamed.AnalyticsTracker
import unnamed.ImageLoader
import unnamed.StringUtils
import unnamed.UserManager

class VipCenterActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVipCenterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        binding.tvUpgradeVip.setOnClickListener {
            VipActivity.startWithTemplate(this, null, 1009, null, 0, null, "会员中心")
            AnalyticsTracker.trackClick("会员中心-续费")
        }
        binding.tvBindAccount.visibility = if (UserManager.isThirdPartyLogin()) View.VISIBLE else View.GONE
        binding.tvBindAccount.setOnClickListener { BindAccountDialog(this).showIfAlive() }
    }

    override fun onResume() {
        super.onResume()
        val user = UserManager.getUserInfo() ?: return
        binding.tvNickname.text = if (StringUtils.isNotEmpty(user.phone)) user.phone else user.nickname
        binding.tvVipExpireTime.text = user.vipExpireTimeStr.orEmpty()
        ImageLoader.loadAvatar(this, user.avatarUrl, binding.ivHead, true, UserManager.isVip())
    }
}
