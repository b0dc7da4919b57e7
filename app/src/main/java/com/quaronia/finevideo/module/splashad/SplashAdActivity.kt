/*
 * The splash ad on its own, opened by the wallpaper's ball for users who are not VIP (link
 * nicesplash://nice:8000/launchAd): over the splash background it loads the splash's ad slot "3"
 * and shows it when loaded; when the ad fails, ends or is closed, or has not come within the
 * splash's ad timeout, it goes on into the app (MainActivity) and finishes.
 */
package com.quaronia.finevideo.module.splashad

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.polestar.core.adcore.core.AdWorker
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.core.bean.ErrorInfo
import com.polestar.core.base.common.ad.SceneAdRequest
import com.quaronia.finevideo.databinding.ActivitySplashBinding
import com.quaronia.finevideo.ui.activity.MainActivity
import unnamed.AdCallback
import unnamed.UserManager

class SplashAdActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding

    private var adWorker: AdWorker? = null

    private val goOn = Runnable { navigateToMain() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val params = AdWorkerParams()
        params.bannerContainer = binding.flStartAdContainer
        adWorker = AdWorker(this, SceneAdRequest("3"), params, object : AdCallback {
            override fun onAdLoaded() {
                adWorker?.T(this@SplashAdActivity)
            }

            override fun onAdShowed() {
                binding.root.removeCallbacks(goOn)
                UserManager.recordSplashShown(System.currentTimeMillis())
                binding.ivBackground.visibility = View.GONE
            }

            override fun onAdFailed(msg: String?) = navigateToMain()

            override fun onAdShowFailed(errorInfo: ErrorInfo?) = navigateToMain()

            override fun onVideoFinish() = navigateToMain()

            override fun onAdClosed() = navigateToMain()
        })
        adWorker?.v()
        binding.root.postDelayed(goOn, 10_000L)
    }

    private fun navigateToMain() {
        if (isFinishing) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.root.removeCallbacks(goOn)
        adWorker?.fyw()
    }
}
