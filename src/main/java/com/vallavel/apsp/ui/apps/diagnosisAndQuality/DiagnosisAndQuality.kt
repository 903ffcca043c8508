/*
 * Shows one of two remote web pages in an AgentWeb view placed inside the layout's content group.
 * The intent's "title" sets the header and its "index" picks the URL. The WebViewClient shows the
 * update view while a page loads and hides it when loading finishes or fails. On failure it loads
 * a bundled asset page instead. Resume, pause and destroy are forwarded to AgentWeb so the
 * embedded WebView follows the activity's lifecycle.
 */
package com.vallavel.apsp.ui.apps.diagnosisAndQuality

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast
import com.vallavel.apsp.R
import com.vallavel.apsp.ui.base.BaseActivity
import com.just.agentweb.AgentWeb

class DiagnosisAndQuality : BaseActivity() {
    internal var webView: AgentWeb? = null
    private val host = System.getProperty("apsp.server") ?: "http://diagnosis-service.example" // a run's server stand-in

    /**
     * Both URLs are built on host; the intent's "index" must be 0 or 1, since any other value is
     * out of range for this array.
     */
    private val urls = arrayOf(
            "$host/web/WeixinSelfDiagnoseLoadAction.do?logFlag=0&app=1&tokenid=YOUR_TOKEN_ID",
            "$host/web/WeixinWaterCheckLoadAction.do?logFlag=0&app=1&tokenid=YOUR_TOKEN_ID")

    private val mWebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showUpdateView(true)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            showUpdateView(false)
        }

        // Error codes other than timeout and host lookup show no toast but still fall back to the
        // asset page.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            showUpdateView(false)
            when (errorCode) {
                WebViewClient.ERROR_TIMEOUT ->
                    Toast.makeText(mActivity, "连接超时！", Toast.LENGTH_SHORT).show()
                WebViewClient.ERROR_HOST_LOOKUP ->
                    Toast.makeText(mActivity, "没有连接到网络！", Toast.LENGTH_SHORT).show()
            }
            // Replaces the failed page with a local page packaged in the app's assets.
            webView!!.webCreator.get().loadUrl("file:///android_asset/index.html")
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
        }
    }

    override fun setListener() {}

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        title(title)
        // The -1, -1 layout params are MATCH_PARENT in both directions, so the web view fills the
        // content group.
        webView = AgentWeb.with(this)
                .setAgentWebParent(findViewById<View>(R.id.viewGroupContent) as ViewGroup, RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(urls[intent.getIntExtra("index", 0)])
    }

    override fun onResume() {
        webView!!.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // History is cleared on the underlying WebView before AgentWeb is destroyed, and the field
        // is nulled last.
        webView!!.webCreator.get().clearHistory()
        webView!!.destroy()
        webView = null
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_default_web
    }

    override fun initData() {}

    override fun needFindView(): Boolean {
        return true
    }

}
