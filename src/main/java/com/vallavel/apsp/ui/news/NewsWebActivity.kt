/*
 * Shows a web page whose URL comes from the launching intent inside an AgentWeb view, and lets the
 * user mark the item as collected or share its title and link. initView reads type, url and id
 * from the intent, wires the two buttons and builds the web view 200 ms later. initData then asks
 * the server, for a logged-in user, whether the item is already collected, which sets isCheck and
 * the icon. A collection tap flips isCheck and the icon before the request is sent, and a failed
 * request flips them back. needRefresh records that a tap happened, so leaving with back returns
 * result code 1.
 */
package com.vallavel.apsp.ui.news

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.login.LoginMainActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.just.agentweb.AgentWeb
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request

class NewsWebActivity : BaseActivity() {

    /**
     * Stays null until the delayed block in initView runs and again after onDestroy, which is why
     * lifecycle, key and share handling use safe calls on it.
     */
    internal var webView: AgentWeb? = null
    /**
     * 0 picks the news title and collectionClass 0; any other value picks the article title and
     * collectionClass 1.
     */
    internal var type:Int = 0
    internal var url: String = ""
    /**
     * Sent as collectionId by both requests; it is 0 when the intent has no id extra.
     */
    internal var id:Long = 0L
    internal var imgCollection: AppCompatImageView? = null
    /**
     * True when the icon shows the item as collected. Its value when a request is built is sent as
     * the state parameter, so it must already hold the requested new state by then.
     */
    var isCheck: Boolean = false

    internal var btnShare: LinearLayout? = null //分享
    internal var btnCollection: LinearLayout? = null//收藏
    /**
     * Set on every logged-in collection tap, even when the request later fails.
     */
    internal var needRefresh = false
    internal var loadingDialog: Dialog_Loading? = null

    override fun needFindView(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_new_readnews

    override fun setListener() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            title( "阅读资讯")
        } else {
            title("阅读文章")
        }
        url = intent.getStringExtra("url")
        id = intent.getLongExtra("id", 0)

        imgCollection = findViewById(R.id.imgCollection)
        btnShare = findViewById(R.id.btnShare)
        btnCollection = findViewById(R.id.btnCollection)
        btnShare!!.setOnClickListener{ onClick(it)}
        btnCollection!!.setOnClickListener{ onClick(it)}

        // The web view is built 200 ms after initView returns, so until then webView is null and
        // the share button returns early.
        Handler().postDelayed({
            val layoutParams = RelativeLayout.LayoutParams(-1, -1)
            webView = AgentWeb.with(this@NewsWebActivity)//传入Activity or Fragment
                .setAgentWebParent(findViewById<ViewGroup>(R.id.viewGroupContent), layoutParams) //传入AgentWeb的父控件
                .useDefaultIndicator()//设置进度条颜色与高度，-1为默认值，高度为2，单位为dp。
                .defaultProgressBarColor() //设置进度条颜色
                .setWebChromeClient(mWebChromeClient)    //WebChromClient.
                .setWebViewClient(mWebViewClient)      //WebViewClient .
                .createAgentWeb() //创建AgentWeb。
                .ready()       //设置 WebSettings。
                .go(url)          //WebView载入该url地址的页面并显示
            // Turns off overscroll and uses single-column layout with overview mode, so the page
            // is laid out to the screen width.
            val view :View = webView!!.webCreator.get()
            view.overScrollMode = View.OVER_SCROLL_NEVER
            webView!!.webCreator.get().settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webView!!.webCreator.get().settings.loadWithOverviewMode = true
        }, 200)
    }

    /**
     * Logged-out users skip the query, so isCheck stays false and the icon keeps its layout
     * default.
     */
    override fun initData() {
        if (UserCenter.getInstance().isLogin()) {
            onCallIsCollection()
        }
    }

    /**
     * 判断是否收藏
     */
    private fun onCallIsCollection() {
        // Sends collectionId with the bearer token; the response's result flag alone decides the
        // icon and isCheck.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.IsCollation)
            .tag(this)
            .headers(
                "Authorization",
                UserCenter.getInstance().BearerToken()
            )
            .params("collectionId", id)
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {
                }

                override fun onResponse(t: DefaultRequest?) {
                    // Example: isResultData true sets the filled icon and isCheck true; false sets
                    // the empty icon and isCheck false.
                    isCheck =
                            if (t!!.isResultData()) {
                                imgCollection!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_collection_true))
                                true
                            } else {
                                imgCollection!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_collection_false))
                                false
                            }
                }

                // On failure only the message is shown; isCheck and the icon keep their current
                // values.
                override fun onError(e: ResponseModel?) {
                    AppToast.showShortText(
                        mActivity,
                            e!!.message
                    )
                }
            })
    }


    private val mWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // Any load error replaces the page; only host-lookup and timeout errors also get a
            // toast.
            showUpdateView(false)
            when (errorCode) {
                WebViewClient.ERROR_HOST_LOOKUP -> Toast.makeText(mActivity, "没有连接到网络！", Toast.LENGTH_SHORT).show()
                WebViewClient.ERROR_TIMEOUT -> Toast.makeText(mActivity, "连接超时！", Toast.LENGTH_SHORT).show()
                else -> {
                }
            }
            // The failed page is swapped for the local asset page, whatever the error code was.
            webView!!.webCreator.get().loadUrl("file:///android_asset/index.html")
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
        }
    }

    override fun onResume() {
        // Forwards the pause/resume to the web view before the base class; it does nothing if the
        // view was not built yet.
        webView?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // History is cleared before destroy, and the field is nulled so later safe calls do
        // nothing.
        webView?.webCreator?.get()?.clearHistory()
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    /**
     * Keeps isCheck and the icon in step; used both for the immediate toggle on tap and for the
     * rollback on a failed request.
     */
    fun changeState() {
        if (isCheck) {
            imgCollection!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_collection_false))
            isCheck = false
        } else {
            imgCollection!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_collection_true))
            isCheck = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key first; only when it reports the key as handled does the activity
        // skip its own handling.
        if(webView?.handleKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        if(needRefresh){
            // Result code 1 tells the caller that a collection change was attempted.
            setResult(1)
        }
        super.onBackPressed()
    }

    /**
     * 单击事件统一处理
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnCollection -> {
                // Logged-out users go to login with needToMain 0 and a scale-up animation from the
                // button, and nothing is toggled.
                if (!UserCenter.getInstance().isLogin()) {
                    val intent = Intent(mActivity, LoginMainActivity::class.java)
                    intent.putExtra("needToMain", 0)
                    ActivityCompat.startActivity(
                        mActivity,
                        intent,
                        Animation_Tools.scaleUpAnimation(view).toBundle()
                    )
                    return
                }

                loadingDialog = Dialog_Loading(mActivity)
                loadingDialog!!.show()
                // The label is read before changeState: if the item was collected (isCheck true)
                // it says cancelling, otherwise collecting.
                loadingDialog!!.onLoading(if (isCheck) "正在取消收藏" else "正在收藏")
                // Flipping here, before the request, is what makes the state parameter carry the
                // new value.
                changeState()
                needRefresh = true
                if (type == 0) {
                    onCallCollection(0)
                } else {
                    onCallCollection(1)
                }
            }

            R.id.btnShare -> {
                // Sharing needs the created web view for its current title and URL; before the
                // delayed build this returns.
                if (webView?.webCreator?.get() == null) return
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(
                    Intent.EXTRA_TEXT,
                        webView!!.webCreator.get().title + "\n点击链接阅读详细内容：\n" + webView!!.webCreator.get().url + "\n更多资讯请使用手机下载APP阅读，每日更新!"
                )
                // Sent as plain text through the system chooser.
                share.type = "text/plain"
                startActivity(Intent.createChooser(share, "分享到"))
            }
        }
    }


    /**
     * The type parameter shadows the field and is sent as collectionClass.
     */
    private fun onCallCollection(type: Int) {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.Collation)
            .tag(this)
            .headers(
                "Authorization",
                UserCenter.getInstance().BearerToken()
            )
            .params("collectionId", id)
            .params("collectionClass", type)
            .params("state", isCheck)
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {
                }

                override fun onResponse(t: DefaultRequest?) {
                    // isCheck already holds the new state, so true shows the collected message;
                    // each message stays 1500 ms.
                    loadingDialog!!.onComplete(if (isCheck) "收藏成功" else "取消收藏成功", 1500)
                }

                override fun onError(e: ResponseModel?) {
                    loadingDialog!!.onFail(e!!.message, 1500)
                    // Flips isCheck and the icon back to their state before the tap; needRefresh
                    // stays true.
                    changeState()
                }
            })
    }

}
