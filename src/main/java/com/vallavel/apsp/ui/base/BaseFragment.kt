/*
 * Base fragment that inflates its layout once, keeps that view for the fragment's lifetime, and
 * hands the same view back on later onCreateView calls. Lifecycle and visibility-hint events are
 * forwarded to a FragmentUserVisibleController, which reports back through onVisibleToUserChanged.
 * That callback runs onLazyLoadOnce the first time the fragment becomes visible, then
 * onVisibleToUser or onInvisibleToUser. A PromptView is created on first use over
 * R.id.viewGroupContent to show empty, add, custom or disconnect states. Helpers start activities
 * with scale-up, alpha or scene-transition animations.
 */
package com.vallavel.apsp.ui.base

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.AppToast
import com.lzy.okgo.OkGo

abstract class BaseFragment : Fragment(), FragmentUserVisibleController.UserVisibleCallback {

    protected val MIN_CLICK_DELAY_TIME = 1000
    protected var lastClickTime: Long = 0
    /**
     * Read only when mContentView is still null, which happens once per instance because
     * onDestroyView never clears mContentView.
     */
    protected var token = ""
    /**
     * Kept after onDestroyView so that the next onCreateView returns the same inflated view.
     */
    protected var mContentView: View? = null
    /**
     * Never reset in this class, so onLazyLoadOnce runs at most once per fragment instance.
     */
    protected var mIsLoadedData: Boolean = false
    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    @get:JvmName("mActivity")
    lateinit var mActivity: Activity
        protected set
    fun getMActivity(): Activity = mActivity
    protected lateinit var TAG: String
    protected var canInit = true
    fun restart(){
        canInit = true
    }
    /**
     * Runs the subclass's getData directly and skips any visibility check.
     */
    fun refreshNow(){
        getData()
    }
    /**
     * This fragment is passed twice, once as the fragment and once as the callback the controller
     * notifies.
     */
    private val userVisibleController: FragmentUserVisibleController =
        FragmentUserVisibleController(this, this)

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun setListener()

    protected abstract fun processLogic(savedInstanceState: Bundle?)

    protected abstract fun getData()

    /**
     * On the first call the order is: read the token, inflate the layout, initView, setListener,
     * then processLogic. Listeners attach after initView so they bind to views that already exist.
     * On later calls savedInstanceState is ignored and the cached view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mContentView == null) {
            token = UserCenter.getInstance().accessToken
            setContentView(getLayoutId())

            initView(savedInstanceState)

            setListener()

            processLogic(savedInstanceState)
        } else {
            // Reuse the cached view, detaching it from its previous parent first
            val parent = mContentView!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mContentView)
            }
        }

        return mContentView
    }

    protected fun setContentView(@LayoutRes layoutResID: Int) {
        // Inflating with a null root drops the XML root's layout params. This relies on onAttach
        // having set mActivity.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutResID, null)
    }

    override fun onResume() {
        super.onResume()
        userVisibleController.resume()
    }

    override fun onPause() {
        super.onPause()
        userVisibleController.pause()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userVisibleController.activityCreated()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisibleController.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * 设置是否在状态可见后再处理onResume等事件
     * @param waitingShowToUser
     */
    override fun setWaitingShowToUser(waitingShowToUser: Boolean) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser)
    }

    override fun isWaitingShowToUser(): Boolean {
        return userVisibleController.isWaitingShowToUser()
    }

    override fun isVisibleToUser(): Boolean {
        return userVisibleController.isVisibleToUser()
    }

    /**
     * Lets the controller set the framework's hint without going back through this class's
     * override, which would forward to the controller again.
     */
    override fun callSuperSetUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        handleOnVisibilityChangedToUser(isVisibleToUser)
    }

    /**
     * The cast is unchecked. Calling this before onCreateView throws at the !! operator, and a
     * wrong VT fails with ClassCastException where the result is used.
     */
    protected fun <VT : View> findViewById(@IdRes id: Int): VT {
        return mContentView!!.findViewById<View>(id) as VT
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        TAG = javaClass.simpleName
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity
    }

    /**
     * The first time the fragment becomes visible, mIsLoadedData flips to true and onLazyLoadOnce
     * runs before onVisibleToUser. Every later show calls only onVisibleToUser.
     */
    private fun handleOnVisibilityChangedToUser(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (!mIsLoadedData) {
                mIsLoadedData = true
                onLazyLoadOnce()
            }
            onVisibleToUser()
        } else {
            onInvisibleToUser()
        }
    }

    protected open fun onVisibleToUser() {

    }

    protected open fun onInvisibleToUser() {

    }

    protected open fun onLazyLoadOnce() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels OkGo requests tagged with this fragment so that their callbacks do not touch a
        // destroyed view.
        OkGo.getInstance().cancelTag(this)
        //防止view重复add
        (mContentView?.parent as? ViewGroup)?.removeView(mContentView)
    }

    protected fun showToast(text: String) {
        AppToast.showShortText(mActivity, text)
    }

    /**
     * Acts only if a PromptView already exists; unlike the promptView getter, it never creates
     * one.
     */
    fun removeAllPotView() {
        if (potView != null) {
            potView!!.removeAll()

        }
    }

    private var potView: PromptView? = null
    /**
     * Creates the PromptView on first read, so it is non-null afterwards and the callers' null
     * checks pass. The layout must contain R.id.viewGroupContent as a RelativeLayout, or the cast
     * fails.
     */
    private val promptView: PromptView?
        get() {
            if (potView == null) {
                potView =
                    PromptView(mActivity, findViewById<View>(R.id.viewGroupContent) as RelativeLayout)
            }
            return potView
        }

    fun showUpdateView(show: Boolean) {
        if (promptView != null) {
            promptView!!.showUpdateView(show)
        }
    }

    fun showEmptyView(onViewClick: OnClickView) {
        if (promptView != null) {
            promptView!!.showEmptyView(onViewClick)
        }
    }

    fun showEmptyView(onViewClick: OnClickView, bacgroudId: Int) {
        if (promptView != null) {
            promptView!!.showEmptyView(onViewClick, bacgroudId)
        }
    }

    fun showEmptyView() {
        if (promptView != null) {
            promptView!!.showEmptyView(false)
        }
    }

    fun showEmptyView(text: String) {
        if (promptView != null) {
            promptView!!.showEmptyView(false, text)
        }
    }

    fun showEmptyView(onViewClick: OnClickView, text: String) {
        if (promptView != null) {
            promptView!!.showEmptyView(onViewClick, text)
        }
    }

    fun showEmptyView(onViewClick: OnClickView, bacgroudId: Int, btnRefresh: Boolean) {
        if (promptView != null) {
            // An empty string is passed as the text when the caller gives none.
            promptView!!.showEmptyView(onViewClick, bacgroudId, btnRefresh, "")
        }
    }

    fun showEmptyView(onViewClick: OnClickView, bacgroudId: Int, btnRefresh: Boolean, text: String) {
        if (promptView != null) {
            promptView!!.showEmptyView(onViewClick, bacgroudId, btnRefresh, text)
        }
    }
    fun showAddView(onViewClick: OnClickView){
        if (promptView != null) {
            promptView!!.showAddView(onViewClick)
        }
    }
    fun showAddView(onViewClick: OnClickView,bacgroudId:Int){
        if (promptView != null) {
            promptView!!.showAddView(onViewClick,bacgroudId)
        }
    }
    fun showCustomView(view: View) {
        if (promptView != null) {
            promptView!!.showCustomView(view)
        }
    }

    fun showDisconnetView(onViewClick: OnClickView) {
        if (promptView != null) {
            promptView!!.showDisconnetView(onViewClick)
        }
    }

    fun showDisconnetView() {
        if (promptView != null) {
            promptView!!.showDisconnetView()
        }
    }

    fun showDisconnetView(onViewClick: OnClickView, bacgroudId: Int) {
        if (promptView != null) {
            promptView!!.showDisconnetView(onViewClick, bacgroudId)
        }
    }

    /**
     * The scale-up starts from the given view, and the result returns to this fragment's
     * onActivityResult with the given code.
     */
    protected fun openActivity(intent: Intent, code: Int, view: View) {
        val options1 = Animation_Tools.scaleUpAnimation(view)
        startActivityForResult(intent, code, options1.toBundle())
    }

    protected fun openActivity(intent: Intent, code: Int) {
        startActivityForResult(intent, code)
    }

    protected fun openActivity(intent: Intent, view: View) {
        val options1 = Animation_Tools.scaleUpAnimation(view)
        // Started through the activity with no request code, so no result is delivered.
        ActivityCompat.startActivity(mActivity, intent, options1.toBundle())
    }

    protected fun openActivityAlpha(intent: Intent) {
        startActivity(intent)
        // Must follow startActivity immediately so that the alpha animations replace the default
        // transition.
        mActivity.overridePendingTransition(R.anim.item_alpha_in, R.anim.item_alpha_out)
    }

    protected fun openActivityWithSceneTransition(intent: Intent, view: View, sharedElementName: String) {
        // Scene transitions need API 21 or later; older devices fall back to the scale-up from the
        // same view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(mActivity, view, sharedElementName).toBundle()
            )
        } else {
            openActivity(intent, view)
        }
    }

    /**
     * view[0] is the shared element on API 21 and later. The fallback scales up from view[1] when
     * two or more views are given, else from view[0]. An empty vararg throws
     * ArrayIndexOutOfBoundsException.
     */
    protected fun openActivityWithSceneTransition(intent: Intent, code: Int, sharedElementName: String, vararg view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(
                intent,
                code,
                ActivityOptions.makeSceneTransitionAnimation(mActivity, view[0], sharedElementName).toBundle()
            )
        } else {
            openActivity(intent, code, view[if (view.size <= 1) 0 else 1])
        }
    }

    protected fun openActivityWithSceneTransition(intent: Intent, view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No shared element is named here, and the view is used only by the pre-Lollipop
            // fallback. Like the other mActivity-based launch, it returns no result.
            ActivityCompat.startActivity(
                mActivity,
                intent,
                ActivityOptions.makeSceneTransitionAnimation(mActivity).toBundle()
            )
        } else {
            openActivity(intent, view)
        }
    }
}
