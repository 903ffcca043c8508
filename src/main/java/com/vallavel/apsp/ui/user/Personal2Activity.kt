/*
 * Shows a user's profile page: it reads a user id from the launching intent, builds tabbed
 * fragment pages for that user, and loads profile data from the server to fill the header,
 * signature and follow button. initView binds views, setListener wires pull-to-refresh, signature
 * editing, follow toggling and app bar collapse tracking, and initData builds the pager and then
 * calls getPersonalData. That method's response stores dataBean and calls showData, and the click
 * handlers dereference dataBean with !!, so they depend on a load having succeeded. Whether the
 * viewer owns the profile (isMe) decides the tab set and header content, and onResume rebuilds the
 * pages when that answer changes.
 */
package com.vallavel.apsp.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.flyco.roundview.RoundTextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.ViewPagerAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.PersonalModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import de.hdodenhof.circleimageview.CircleImageView

class Personal2Activity : BaseActivity() {

    /**
     * Cached result of UserCenter isMe(userId); onResume compares it with a fresh call to detect a
     * change of signed-in account.
     */
    private var isMe = false
    /**
     * Stays 0 when the intent carries no "userId" extra.
     */
    private var userId: Long = 0
    /**
     * Null until the first successful profile response; only getPersonalData's onResponse assigns
     * it, and showData plus both click handlers read it with !!.
     */
    private var dataBean: PersonalModel.ResultDataBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_personalhome2
    }

    private var viewpager: ViewPager? = null
    private var tabs: TabLayout? = null
    private var pagerAdapter: ViewPagerAdapter? = null

    private var toolbar: Toolbar? = null
    private var appBar: AppBarLayout? = null
    private var collapse: CollapsingToolbarLayout? = null
    private var collectionContent: LinearLayout? = null
    private var questionContent: LinearLayout? = null


    private var refreshLayout: SmartRefreshLayout? = null

    override fun needFindView(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // getLongExtra falls back to 0, so a missing extra loads the profile for id 0.
        userId = intent.getLongExtra("userId", 0)
        isMe = UserCenter.getInstance().isMe(userId)
        viewpager = findViewById<ViewPager>(R.id.viewpager)
        tabs = findViewById<TabLayout>(R.id.tabs)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        // The navigation icon simply closes this screen.
        toolbar!!.setNavigationOnClickListener { finish() }
        appBar = findViewById<AppBarLayout>(R.id.app_bar)
        collapse = findViewById<CollapsingToolbarLayout>(R.id.collapse)
        collectionContent = findViewById<LinearLayout>(R.id.collectionContent)
        questionContent = findViewById<LinearLayout>(R.id.questionContent)
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        // These views are fields declared further down; showData fills them and the offset
        // listener toggles buttonBar.
        parallax = findViewById<View>(R.id.parallax)
        buttonBar = findViewById<View>(R.id.buttonBarLayout)
        avatar = findViewById<CircleImageView>(R.id.avatar)
        toolbar_avatar = findViewById<CircleImageView>(R.id.toolbar_avatar)
        nickname = findViewById<TextView>(R.id.nickname)
        title = findViewById<TextView>(R.id.title)
        signature = findViewById<TextView>(R.id.signature)
        relationship_dynamic = findViewById<TextView>(R.id.relationship_dynamic)
        relationship_collection = findViewById<TextView>(R.id.relationship_collection)
        relationship_question = findViewById<TextView>(R.id.relationship_question)
        tvAdd = findViewById<RoundTextView>(R.id.tvAdd)
        tvSetMyIf = findViewById<AppCompatTextView>(R.id.tvSetMyIf)
        tvIdetity = findViewById<TextView>(R.id.tvIdetity)
    }

    override fun setListener() {
        // Pull-to-refresh reloads the header data and also resets the tab pages below it.
        refreshLayout!!.setRefreshHeader(MaterialHeader(mActivity))
        refreshLayout!!.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                getPersonalData()
                // Every page gets restart, but only the page currently shown gets refreshNow; the
                // cast requires every fragment added to the adapter to be a BaseFragment.
                for( i in 0 until pagerAdapter!!.count){

                    (pagerAdapter!!.getItem(i) as BaseFragment).restart()
                    if(i == viewpager!!.currentItem)
                        (pagerAdapter!!.getItem(i) as BaseFragment).refreshNow()
                }

            }
        })

        // Only the owner can edit the signature; the current describe text is passed along, and
        // request code 1 is matched in onActivityResult.
        tvSetMyIf!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onOnceClick(v: View?) {
                if(UserCenter.getInstance().isMe(userId)){
                    val intent = Intent(mActivity,EditSignatureActivity::class.java)

                    intent.putExtra("content",dataBean!!.describe)
                    startActivityForResult(intent,1);
                }
            }
        })

        tvAdd!!.setOnClickListener(object:NoDoubleClickListener(){
            override fun onOnceClick(v: View?) {
                // Following acts only for a logged-in viewer on someone else's profile: follow 0
                // adds, 1 asks to remove, 2 does nothing; every other case, logged-out viewers
                // included, shows the toast.
                if(UserCenter.getInstance().isLogin&&!UserCenter.getInstance().isMe(userId)){
                    when(dataBean!!.follow){
                        0 -> addFollow()
                        1 -> delFollow()
                        2 -> {

                        }
                    }
                }else{
                    AppToast.showShortText(mActivity, "对自己不可用")
                }
            }
        })

        // Tracks collapse state so visibility changes happen only on transitions. With
        // totalScrollRange 300, offset 0 gives EXPANDED, offset -300 gives COLLAPSED and shows
        // buttonBar, and offset -120 gives INTERNEDIATE, hiding buttonBar only when coming from
        // COLLAPSED.
        appBar!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (verticalOffset == 0) {
                    // 完全展开
                    if (state !== CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout!!.totalScrollRange) {
                    // 这时，CollapsingToolbar收缩到顶部
                    if (state !== CollapsingToolbarLayoutState.COLLAPSED) {
                        buttonBar!!.visibility = View.VISIBLE
                        state = CollapsingToolbarLayoutState.COLLAPSED

                    }
                } else {
                    if (state !== CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state === CollapsingToolbarLayoutState.COLLAPSED) {
                            buttonBar!!.visibility = View.GONE
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE
                    }
                }
            }

        })
    }

    override fun initData() {
        // Kept invisible until showData knows the follow state; it stays invisible for logged-out
        // viewers.
        tvAdd!!.visibility = View.INVISIBLE
        // One bundle carrying the user id is shared as arguments by every page.
        val bundle = Bundle()
        bundle.putLong("userId", userId)
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)
        val fragment_Moments = Fragment_Moments()
        fragment_Moments.arguments = bundle
        // The tab title depends on isMe, so ownership must be known before this runs.
        pagerAdapter!!.addFragment(fragment_Moments, if (isMe) "动态" else "他的最新动态")

        // The collection tab and its header counter exist only on the owner's own profile.
        if (isMe) {
            collectionContent!!.visibility = View.VISIBLE
            val fragment_Collection = Fragment_Collection()
            fragment_Collection.arguments = bundle
            pagerAdapter!!.addFragment(fragment_Collection, "收藏")
        }
        viewpager!!.adapter = pagerAdapter
        // Tab labels come from the titles registered with the adapter.
        tabs!!.setupWithViewPager(viewpager)

        getPersonalData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the signature editor; result code 100 means the text changed, so the
        // profile is reloaded and 100 is passed on to whoever opened this screen.
        if (requestCode == 1 && resultCode == 100) {
            getPersonalData()
            setResult(100)
        }
    }

    /**
     * Null until the first offset callback, so that first callback always assigns a state.
     */
    private var state: CollapsingToolbarLayoutState? = null

    private enum class CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }


    /**
     * Sends a follow request; userIdSelf is 0 when nobody is logged in. On success the profile is
     * reloaded so the button redraws with the new follow value.
     */
    private fun addFollow() {
        Okgo.post<DefaultRequest>(ApiUrl.AddFollow)
                .tag(this)
                .params("userId", userId)
                .params("userIdSelf", if (UserCenter.getInstance().isLogin) UserCenter.getInstance().userInfo.userId else 0L)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(dataBean: DefaultRequest?) {
                        AppToast.showShortText(mActivity, "已关注")
                        getPersonalData()
                    }

                    override fun onError(dataBean: ResponseModel?) {
                        AppToast.showShortText(mActivity, "操作失败")

                    }
                })
    }

    //解关注
    private fun delFollow() {
        // A confirmation dialog comes first; the unfollow request is sent only from its complete
        // callback.
        val dialog_showText = Dialog_ShowText(mActivity)
        dialog_showText.message = "确定要取消关注吗？"
        dialog_showText.label = "温馨提示"
        dialog_showText.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
            override fun complete() {
                Okgo.post<DefaultRequest>(ApiUrl.DelFollow)
                        .tag(this@Personal2Activity)
                        .params("userId", userId)
                        .params("userIdSelf", if (UserCenter.getInstance().isLogin) UserCenter.getInstance().userInfo.userId else 0L)
                        .execute(object : JsonCallback<DefaultRequest>() {
                            // This success path shows a toast only; the button label is redrawn
                            // the next time getPersonalData runs.
                            override fun onResponse(dataBean: DefaultRequest?) {
                                AppToast.showShortText(mActivity, "已取消关注")
                            }

                            override fun onError(dataBean: ResponseModel?) {
                                AppToast.showShortText(mActivity, "操作失败")

                            }
                        })
            }
        })
        dialog_showText.show()
    }

    private var avatar: CircleImageView? = null
    private var toolbar_avatar: CircleImageView? = null
    private var nickname: TextView? = null
    private var title: TextView? = null
    private var signature: TextView? = null
    private var relationship_dynamic: TextView? = null
    private var relationship_collection: TextView? = null
    private var relationship_question: TextView? = null
    private var tvAdd: RoundTextView? = null
    private var tvSetMyIf: AppCompatTextView? = null
    private var tvIdetity: TextView? = null
    private var parallax: View? = null
    private var buttonBar: View? = null

    /**
     * Sets the signature edit entry's visibility for the owner, then posts the profile request
     * with the bearer token, the target id and the viewer's own id (0 when logged out).
     */
    fun getPersonalData() {
        if(UserCenter.getInstance().isMe(userId))
            tvSetMyIf!!.visibility = View.VISIBLE
        else
            tvSetMyIf!!.visibility = View.GONE
        OkGo.post<PersonalModel>(ApiUrl.BASE_URL + ApiUrl.Personal)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("userId", userId)
                .params("userIdSelf", if (UserCenter.getInstance().isLogin) UserCenter.getInstance().userInfo.userId else 0L)
                .execute(object : JsonCallback<PersonalModel>() {
                    override fun onStart(request: Request<PersonalModel, out Request<Any, Request<*, *>>>?) {
                    }

                    override fun onResponse(dataBean: PersonalModel?) {
                        // Ends a pull-to-refresh as successful; a response with no body throws on
                        // the next line's !!.
                        refreshLayout!!.finishRefresh()
                        this@Personal2Activity.dataBean = dataBean!!.resultData
                        showData()
                    }

                    override fun onError(dataBean: ResponseModel?) {
                        // Passing false ends the refresh as failed, and the server's message is
                        // shown as a toast.
                        refreshLayout!!.finishRefresh(false)
                        AppToast.showShortText(mActivity, dataBean!!.message)
                    }
                })
    }

    private fun showData() {
        // The same image path, appended to ApiUrl.BASE, is loaded into both the header avatar and
        // the collapsed toolbar avatar, with pic_head as placeholder and a thumbnail at 0.85 of
        // full size requested first.
        Glide.with(mActivity)
                .load(ApiUrl.BASE + dataBean!!.picPath)
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .into(avatar!!)
        Glide.with(mActivity)
                .load(ApiUrl.BASE + dataBean!!.picPath)
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .into(toolbar_avatar!!)

        nickname!!.text = dataBean!!.nickName
        // The title prefers a non-empty remark name; with remarkName "" or null it falls back to
        // nickName.
        var nickStr = dataBean!!.remarkName.takeIf { !it.isNullOrEmpty() } ?: dataBean!!.nickName
        title!!.text = nickStr
        tvIdetity!!.text = dataBean!!.idetityName

        relationship_dynamic!!.text = "动态 " + dataBean!!.commNum
        // An empty describe is replaced by the placeholder signature text.
        signature!!.text = (dataBean!!.describe.takeIf { it.isNotEmpty() }) ?: "这个人很懒，什么也没留下..."
        //如果是自己，显示收藏
        if (isMe) {
            // For other users the collection counter keeps its layout text.
            relationship_collection!!.text = "收藏 " + dataBean!!.collNum
        }

        // When logged out the follow button is left as initData set it, invisible.
        if (UserCenter.getInstance().isLogin) {
        when (dataBean!!.follow) {
            // Not following: the button shows the follow label in the primary color.
            0 -> {
                tvAdd!!.visibility = View.VISIBLE
                tvAdd!!.setEnabled(true)
                tvAdd!!.setText(" + 关注")
                (tvAdd!!.getDelegate()).setStrokeColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                tvAdd!!.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))

            }
            // Already following: the label changes and stroke and text turn orange.
            1 -> {
                tvAdd!!.visibility = View.VISIBLE
                tvAdd!!.setEnabled(true)
                tvAdd!!.setText("已关注")
                (tvAdd!!.getDelegate()).setStrokeColor(ContextCompat.getColor(mActivity, R.color.orange))
                tvAdd!!.setTextColor(ContextCompat.getColor(mActivity, R.color.orange))

            }
            // State 2 removes the button from the layout entirely.
            2 -> {
                tvAdd!!.setVisibility(View.GONE)


            }
        }
    }

    }

    override fun onResume() {
        super.onResume()
        // If the signed-in account changed since isMe was cached, the pages are rebuilt with a new
        // adapter and the profile reloads through initData.
        if (this.isMe != UserCenter.getInstance().isMe(userId)) {
            isMe = UserCenter.getInstance().isMe(userId)
            initData()

        }
    }
}
