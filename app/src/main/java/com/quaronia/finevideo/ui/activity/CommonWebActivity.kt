/*
 * A page that shows one web address (the customer-service chat that Mine and Settings open) in a
 * WebView, with a back button that steps back through the page's history before closing.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.finevideo.R

class CommonWebActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    companion object {
        private const val KEY_URL = "h5Url"

        @JvmStatic
        fun start(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, CommonWebActivity::class.java).putExtra(KEY_URL, url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        webView = findViewById(R.id.web_view)!!
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { onBackPressed() }
        webView.loadUrl(intent.getStringExtra(KEY_URL).orEmpty())
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
