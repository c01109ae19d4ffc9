/*
 * Shows the bundled privacy page from the app assets in a WebView and closes when the back image
 * is tapped. Zoom is off and wide-viewport overview mode is on, so the page fits the screen width.
 */
package com.garlerel.mvp.view

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.tencent.smtt.sdk.WebView
import com.garlerel.R

/**
 * 隐私协议页面
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        findViewById<WebView>(R.id.web).settings.setSupportZoom(false)
        findViewById<WebView>(R.id.web).settings.useWideViewPort = true
        findViewById<WebView>(R.id.web).settings.loadWithOverviewMode = true
        // DOM storage is enabled before loadUrl, so scripts in the page can use it from the first
        // load.
        findViewById<WebView>(R.id.web).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.web).loadUrl("file:///android_asset/privacy.html")
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            finish()
        }
    }
}
