/*
 * Provides an abstract base activity that screen subclasses build on. onCreate registers the
 * activity with Apsp.context and sets an immersive status bar. Only when layoutId is nonzero does
 * it then inflate the layout, pick a window transition from animeCode, bind the shared title bar,
 * read the token from UserCenter, and call initView, initData and setListener in that order. The
 * remaining members are helpers: title accessors, keyboard toggling, lazily created PromptView
 * overlays, and launchers that use scene transitions on Lollipop or a scale-up animation below it.
 * onDestroy reverses the registration and cancels OkGo requests tagged with this activity.
 */
package com.vallavel.apsp.ui.base

import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.transition.Explode
import android.transition.Fade
import android.transition.Slide
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.callback.BaseViewInterface
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.login.LoginMainActivity
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo

/**
 * Subclasses must supply the members that onCreate calls but this class does not define, such as
 * layoutId, needFindView and initView.
 */
abstract class BaseActivity : AppCompatActivity(), BaseViewInterface {

    /**
     * These codes are compared against animeCode in onCreate; none leaves the window's default
     * transitions untouched.
     */
    protected  val none:Int = 0
    protected  val mFade:Int = 1
    protected  val mExplode:Int = 2
    protected  val mSlide:Int = 3

    /**
     * The JvmName keeps the generated getter from clashing with the explicit getMActivity below.
     * The property is set only in onCreate when layoutId is nonzero, and reading it before then
     * throws UninitializedPropertyAccessException.
     */
    @get:JvmName("mActivity")
    lateinit var mActivity: BaseActivity
        protected set
    fun getMActivity(): BaseActivity = mActivity
    /**
     * token
     */
    protected var token: String = ""
    protected var showTransition: Boolean = true
    /**
     * Stays 0 below KitKat, or when layoutId is 0.
     */
    var statusbarHeight: Int = 0

    /**
     * Both stay null unless the needFindView branch runs, so the title accessors that use !! must
     * only be called when needFindView() returns true.
     */
    private var title: TextView? = null
    private var back: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //添加到Activities容器中，方便管理
        Apsp.context.addActivity(this)
        //设置沉浸式状态栏
        StatusBarUtil.immersive(this)
        StatusBarUtil.darkMode(this, true)
        StatusBarUtil.navgationbarDarkModeForM(window, true)

        // A layout id of 0 skips everything below, including mActivity, the token and the
        // initView/initData/setListener calls.
        if (layoutId != 0) {
            //设置布局
            setContentView(layoutId)

            //设置动画
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Read once here. With the default mFade both transitions are 650 ms fades; a
                // subclass returning mSlide gets 200 ms slides instead.
                val animeCode = this.animeCode
                if (animeCode == none) {

                } else if (animeCode == mFade) {
                    window.setEnterTransition(Fade().setDuration(650))
                    window.setExitTransition(Fade().setDuration(650))
                } else if (animeCode == mExplode) {
                    window.setEnterTransition(Explode().setDuration(500))
                    window.setExitTransition(Explode().setDuration(500))
                } else if (animeCode == mSlide) {
                    window.setEnterTransition(Slide().setDuration(200))
                    window.setExitTransition(Slide().setDuration(200))
                }
            }

            //查找视图
            if (needFindView()) {
                // When needFindView is true, the layout must contain base_top_lin_title_left, or
                // the back!! on the next line throws.
                title = findViewById<View>(R.id.tv_title) as TextView?
                back = findViewById<View>(R.id.base_top_lin_title_left) as LinearLayout?
                back!!.setOnClickListener { this@BaseActivity.onBackPressed() }
            }

            //初始化下base
            mActivity = this
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusbarHeight = StatusBarUtil.getStatusBarHeight(this)
            }


            // The overlay is created eagerly only when the layout has viewGroupContent; otherwise
            // getPromptView retries on first use.
            if (findViewById<View>(R.id.viewGroupContent) != null) {
                promptView = PromptView(this, findViewById<View>(R.id.viewGroupContent) as RelativeLayout)
            }
            val userCenter = UserCenter.getInstance()
            token = userCenter.accessToken
            //初始化视图
            initView(savedInstanceState)
            //逻辑
            initData()
            //监听事件
            setListener()

        }
    }


    /**
     * Routes to LoginMainActivity with flag 0. If UserCenter still reports a login, it first shows
     * an expiry dialog and navigates only after that dialog is dismissed; otherwise it navigates
     * immediately.
     */
    fun needLogin() {
        var intent = Intent(mActivity, LoginMainActivity::class.java)
        intent.putExtra("flag", 0)
        var isLoggedIn = UserCenter.getInstance().isLogin()
        if (isLoggedIn) {
            LoggerUtil.i("需要重新登录","111111")
            // runOnUiThread lets this be called from a background callback, because the dialog
            // must be built on the main thread.
            runOnUiThread({
                val dialog = Dialog_ShowText(mActivity)
                dialog.setLabel("状态提示")
                dialog.setMessage("身份验证信息过期，需要重新登录")
                dialog.setOnceButtonMode()
                dialog.setCanceledOnTouchOutside(false)
                // Navigation is tied to dismissal rather than to a button, so closing the dialog
                // by any means opens the login screen.
                dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.item_alpha_in, R.anim.item_alpha_out);
                })
                dialog.show()
            })
        } else {
            LoggerUtil.i("需要重新登录","222222")
            startActivity(intent);
            this.overridePendingTransition(R.anim.item_alpha_in, R.anim.item_alpha_out);
        }

    }

    fun titleView(): TextView {
        return title!!
    }

    /**
     * Both setters do nothing when needFindView() is false, rather than touching the null view.
     */
    fun title(content: String) {
        if (needFindView()) {
            title!!.text = content
        }
    }

    fun title(@StringRes res: Int) {
        if (needFindView()) {
            title!!.text = getString(res)
        }
    }

    fun title(): String {
        return title!!.text.toString()
    }

    protected fun hideKeyboard(editText: EditText) {
        val imm = applicationContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only while the input method reports itself active.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    protected fun showKeyboard(editText: EditText) {
        val imm = applicationContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.toggleSoftInputFromWindow(editText.windowToken, InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Subclasses override this to choose the onCreate transition; mFade is the default.
     */
    open val animeCode: Int
        get() {
            return mFade
        }

    /**
     * Cancelling by tag stops OkGo requests tagged with this activity before the activity is torn
     * down.
     */
    override fun onDestroy() {
        //移除请求队列
        OkGo.getInstance().cancelTag(this)

        Apsp.context.removeActivity(this)
        super.onDestroy()
        // Clears the decor view's children after super.onDestroy has run.
        val rootView = window.decorView as ViewGroup
        rootView.removeAllViews()
    }

    /**
     * 移除所有提示视图
     */
    fun removeAllPotView() {
        if (promptView != null)
            promptView!!.removeAll()
    }

    private var promptView: PromptView? = null

    //没有提示视图时按内容容器创建
    private fun getPromptView(): PromptView? {
        if (promptView == null) {
            promptView = PromptView(mActivity, findViewById<View>(R.id.viewGroupContent) as RelativeLayout)
        }
        return promptView
    }

    /**
     * This and the show methods below delegate to the overlay and do nothing when getPromptView
     * returns null.
     */
    fun showUpdateView(show: Boolean) {
        val promptview = getPromptView()
        if (promptview != null)
            promptview.showUpdateView(show)
    }

    fun showEmptyView(onViewClick: OnClickView) {
        getPromptView()?.showEmptyView(onViewClick)
    }

    fun showEmptyView(onViewClick: OnClickView, bacgroudId: Int) {
        getPromptView()?.showEmptyView(onViewClick, bacgroudId)
    }

    fun showEmptyView() {
        getPromptView()?.showEmptyView(false)
    }

    fun showEmptyView(text: String) {
        getPromptView()?.showEmptyView(false, text)
    }

    fun showEmptyView(onViewClick: OnClickView, text: String) {

        getPromptView()?.showEmptyView(onViewClick, text)
    }

    fun showEmptyView(onViewClick: OnClickView, bacgroudId: Int, btnRefresh: Boolean) {
        // Same as the four-argument overload with empty text.
        getPromptView()?.showEmptyView(onViewClick, bacgroudId, btnRefresh, "")
    }

    fun showEmptyView(onViewClick: OnClickView, bacgroudId: Int, btnRefresh: Boolean, text: String) {
        getPromptView()?.showEmptyView(onViewClick, bacgroudId, btnRefresh, text)
    }

    fun showAddView(onViewClick: OnClickView) {
        getPromptView()?.showAddView(onViewClick)
    }

    fun showAddView(onViewClick: OnClickView, bacgroudId: Int) {
        getPromptView()?.showAddView(onViewClick, bacgroudId)
    }

    fun showCustomView(view: View) {
        getPromptView()?.showCustomView(view)
    }

    fun showDisconnetView(onViewClick: OnClickView) {
        getPromptView()?.showDisconnetView(onViewClick)
    }

    fun showDisconnetView() {
        getPromptView()?.showDisconnetView()
    }

    fun showDisconnetView(onViewClick: OnClickView, bacgroudId: Int) {
        getPromptView()?.showDisconnetView(onViewClick, bacgroudId)
    }

    /**
     * 透明过渡效果
     */
    protected fun openActivityAlpha(intent: Intent) {
        startActivity(intent)
        this.overridePendingTransition(R.anim.item_alpha_in, R.anim.item_alpha_out)
    }

    fun openActivity(intent: Intent, code: Int, view: View) {
        // Scales the new screen up from the given view, and the result returns to onActivityResult
        // under the given code.
        ActivityCompat.startActivityForResult(mActivity, intent, code, Animation_Tools.scaleUpAnimation(view).toBundle())
    }

    protected fun openActivity(intent: Intent, code: Int) {
        startActivityForResult(intent, code)
    }

    protected fun openActivity(intent: Intent, view: View) {
        ActivityCompat.startActivity(mActivity, intent, Animation_Tools.scaleUpAnimation(view).toBundle())
    }

    protected fun openActivity(intent: Intent) {
        startActivity(intent)

    }

    /**
     * On Lollipop and above, view is matched to sharedElementName in the new activity; below that
     * it falls back to the scale-up from the same view.
     */
    protected fun openActivityWithSceneTransition(intent: Intent, view: View, sharedElementName: String) {
        //如果是5.0以上，就使用动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mActivity, view, sharedElementName).toBundle())
        } else {
            openActivity(intent, view)
        }
    }

    /**
     * At least one view is required. The shared element is view[0]; the pre-Lollipop fallback
     * scales from view[1] if present, so passing (a, b) animates from b there.
     */
    protected fun openActivityWithSceneTransition(intent: Intent, code: Int, sharedElementName: String, vararg view: View) {
        //如果是5.0以上，就使用动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.startActivityForResult(mActivity, intent, code, ActivityOptions.makeSceneTransitionAnimation(mActivity, view[0], sharedElementName).toBundle())
        } else {
            openActivity(intent, code, if (view.size <= 1) view[0] else view[1])
        }
    }

    protected fun openActivityWithSceneTransition(intent: Intent, code: Int, view: View) {
        //如果是5.0以上，就使用动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passing no shared elements means only the window transitions set from animeCode
            // play.
            ActivityCompat.startActivityForResult(mActivity, intent, code, ActivityOptions.makeSceneTransitionAnimation(mActivity).toBundle())
        } else {
            openActivity(intent, code, view)
        }
    }

    protected fun openActivityWithSceneTransition(intent: Intent, view: View) {
        //如果是5.0以上，就使用动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Like the overload above but without a result code, falling back to the scale-up
            // launch before Lollipop.
            ActivityCompat.startActivity(mActivity, intent, ActivityOptions.makeSceneTransitionAnimation(mActivity).toBundle())
        } else {
            openActivity(intent, view)
        }
    }
}
