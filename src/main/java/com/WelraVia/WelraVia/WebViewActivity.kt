/*
 * Hosts a portrait-only WebView that opens either a URI from the launching intent or a URL passed
 * as an APP_URL extra. URLs under APP_URL stay in the WebView, while other URLs go to an external
 * viewer and the WebView shows APP_URL. WebViewClientCallback keeps link clicks inside the WebView
 * and sets the shared companion flag isWebViewLoaded when a page finishes. The splash overlay
 * plays a video, then polls that flag every 250 ms before hiding itself.
 */
package com.WelraVia.WelraVia

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : AppCompatActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        supportActionBar?.hide()

        // intent.data is set when the activity is opened through a URI; this path loads it without
        // the JavaScript and background settings applied below.
        val myUrl = intent.data
        if (myUrl != null) {
            webView.webViewClient = WebViewClientCallback(this)
            webView.loadUrl(myUrl.toString())
        } else {
            
            // The extra's key is APP_URL itself; with no such extra the fallback is APP_URL, which
            // passes the prefix check and loads the portal home.
            val pushUrl = intent.getStringExtra(APP_URL) ?: APP_URL

            webView.setBackgroundColor(resources.getColor(android.R.color.transparent))
            webView.settings.javaScriptEnabled = true   // 자바스크립트 실행 부분
            webView.settings.javaScriptCanOpenWindowsAutomatically = true

            webView.webViewClient = WebViewClientCallback(this)
            // This is a plain string prefix match: for example, APP_URL + "news/1" loads here,
            // while any other URL opens externally with the WebView left on APP_URL.
            if (pushUrl.startsWith(APP_URL)) {
                webView.loadUrl(pushUrl)
            } else {
                webView.loadUrl(APP_URL)
                openLinkChrome(pushUrl)
            }

        }
    }

    class WebViewClientCallback(private val activity: WebViewActivity) : WebViewClient() {
        /**
         * Loading the URL in the same view and returning true keeps every link click inside this
         * WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 페이지 안에서 이동이 될 수 있도록 오버라이드
            view.loadUrl(url)

            // return true로 하면 내장 webview에서 처리 / false 로 하면 바깥 브라우저에서 처리

            return true
        }

        private fun openLinkChrome(url: String) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            activity.startActivity(i)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // You can inject any extra JS code here.
            super.onPageFinished(view, url)
            // This companion flag is read by the splash completion listener and is set after any
            // page finishes, redirects included.
            isWebViewLoaded = true
        }

    }

    override fun onBackPressed() {
        // Back walks the WebView history first and only leaves the activity when there is none.
        if(webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Applies the same prefix rule as onCreate, but shows the splash overlay before loading.
    private fun showNotificationUrl(url: String) {
        if (url.startsWith(APP_URL)) {
            showSplashPage()
            webView.webViewClient = WebViewClientCallback(this)
            webView.loadUrl(url)
        } else {
            openLinkChrome(url)
        }
    }

    private fun showSplashPage() {
        splashPage.visibility = View.VISIBLE
        videoView.setVideoURI(Uri.parse("android.resource://" + packageName + "/"))

        videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener {
            videoView.start()
        })
        videoView.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            // If the video ends before a page has finished, a runnable rechecks the flag every 250
            // ms and reposts itself until it is true.
            if(isWebViewLoaded) {
                hideSplashPage()
            } else {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        Log.e("LOOPING", "LOOPING" )
                        if (isWebViewLoaded) hideSplashPage() else Handler().postDelayed(this, 250)
                    }
                }, 250)
            }
        })
    }

    private fun hideSplashPage() {
        splashPage.visibility = View.GONE
    }


    private fun openLinkChrome(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    companion object {
        val APP_URL = "https://app-portal.example/"
        var isWebViewLoaded = false;
    }

}
