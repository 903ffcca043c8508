/*
 * Shows one user's profile screen, chosen by the "userId" long extra. It fetches the profile with
 * a POST and fills in the avatars, names, identity, signature, counts and the follow button. Below
 * that sit tabs: a moments fragment, plus a collection fragment when the profile is the signed-in
 * user's own. initView finds the views, and the other methods use them with !!, so it must run
 * before setListener and initData. getPersonalData is the single reload path: initData,
 * pull-to-refresh, follow changes and a changed signature all call it, and only its success
 * callback sets dataBean and redraws through showData.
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

import de.hdodenhof.circleimageview.CircleImageView

class PersonalActivity : BaseActivity() {

    /**
     * Pull-to-refresh container; getPersonalData's callbacks end its refresh animation, with
     * success or failure.
     */
    private var refreshLayout:SmartRefreshLayout? = null

    private var toolbar: Toolbar? = null
    private var tabs: TabLayout? = null
    private var viewpager: ViewPager? = null
    private var pagerAdapter: ViewPagerAdapter? = null
    private var collectionContent: LinearLayout? = null
    private var questionContent: LinearLayout? = null

    /**
     * The large header avatar; toolbar_avatar is the small copy shown in the collapsed toolbar,
     * and showData loads the same image into both.
     */
    private var avatar: CircleImageView? = null
    private var toolbar_avatar: CircleImageView? = null
    private var nickname: TextView? = null
    private var title: TextView? = null
    private var signature: TextView? = null
    private var relationship_dynamic: TextView? = null
    private var relationship_collection: TextView? = null
    private var relationship_question: TextView? = null
    /**
     * Row shown only while the app bar is fully collapsed; the offset listener toggles it.
     */
    private var buttonBar: View? = null
    private var tvSetMyIf: AppCompatTextView? = null
    private var tvAdd: RoundTextView? = null
    private var tvIdetity: TextView? = null

    private var parallax: View? = null
    private var appBar: AppBarLayout? = null
    private var collapse: CollapsingToolbarLayout? = null
    /**
     * Starts null, so the first offset callback always records a state, whichever branch it hits.
     */
    private var state: CollapsingToolbarLayoutState? = null

    /**
     * Stays 0 when the launching intent carries no "userId" extra.
     */
    var userId: Long = 0
    /**
     * Null until the first successful profile response; the click handlers dereference it with !!,
     * so they rely on data having loaded.
     */
    private var dataBean: PersonalModel.ResultDataBean? = null

    /**
     * Cached result of isMe for userId; onResume compares it with a fresh check to detect a change
     * of signed-in user.
     */
    private var isMe: Boolean = false

    private enum class CollapsingToolbarLayoutState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    override fun needFindView(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_personalhome2
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The isMe result decides both the first tab's title and whether the collection tab and
        // its count appear.
        userId = intent.getLongExtra("userId", 0)
        isMe = UserCenter.getInstance().isMe(userId)

        viewpager = findViewById(R.id.viewpager) as ViewPager
        tabs = findViewById(R.id.tabs) as TabLayout
        toolbar = findViewById(R.id.toolbar) as Toolbar
        // Pads the toolbar so its content clears the status bar.
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar!!.setNavigationOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        finish()
                    }
                })
        appBar = findViewById(R.id.app_bar) as AppBarLayout
        collapse = findViewById(R.id.collapse) as CollapsingToolbarLayout
        collectionContent = findViewById(R.id.collectionContent) as LinearLayout
        questionContent = findViewById(R.id.questionContent) as LinearLayout
        refreshLayout = findViewById(R.id.refreshLayout) as SmartRefreshLayout

        parallax = findViewById(R.id.parallax)
        buttonBar = findViewById(R.id.buttonBarLayout)

        avatar = findViewById(R.id.avatar) as CircleImageView
        toolbar_avatar = findViewById(R.id.toolbar_avatar) as CircleImageView
        nickname = findViewById(R.id.nickname) as TextView
        title = findViewById(R.id.title) as TextView
        signature = findViewById(R.id.signature) as TextView
        relationship_dynamic = findViewById(R.id.relationship_dynamic) as TextView
        relationship_collection = findViewById(R.id.relationship_collection) as TextView
        relationship_question = findViewById(R.id.relationship_question) as TextView
        tvAdd = findViewById(R.id.tvAdd) as RoundTextView
        tvSetMyIf = findViewById(R.id.tvSetMyIf) as AppCompatTextView
        tvIdetity = findViewById(R.id.tvIdetity) as TextView
    }

    /**
     * Wires pull-to-refresh, the signature and follow buttons, and the app-bar collapse tracking;
     * every handler uses views set in initView.
     */
    override fun setListener() {
        refreshLayout!!.setRefreshHeader(MaterialHeader(mActivity))
        refreshLayout!!.setOnRefreshListener { refreshLayout ->
            getPersonalData()
            // Restarts each fragment in the adapter, but only the page at currentItem gets
            // refreshNow, so hidden pages reload later rather than at once. An empty adapter skips
            // the loop.
            for (i in 0..pagerAdapter!!.count - 1) {
                (pagerAdapter!!.getItem(i) as BaseFragment).restart()
                if (i == viewpager!!.currentItem) {
                    (pagerAdapter!!.getItem(i) as BaseFragment).refreshNow()
                }
            }
        }
        //个性签名点击、改变关注状态点击
        tvSetMyIf!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // Only the owner can edit. Request code 1 is matched in onActivityResult, and the
                // current describe text is passed as "content" to prefill the editor.
                if (UserCenter.getInstance().isMe(userId)) {
                    val intent = Intent(mActivity,EditSignatureActivity::class.java)
                    intent.putExtra("content", dataBean!!.describe)
                    startActivityForResult(intent,1)
                }
            }

        })
        tvAdd!!.setOnClickListener(object : NoDoubleClickListener() {

            override fun onOnceClick(v: View?) {
                // follow 0 triggers addFollow and 1 triggers delFollow; 2 and any other value do
                // nothing here. The else branch covers both a signed-out user and one viewing
                // their own profile.
                if (UserCenter.getInstance().isLogin && !UserCenter.getInstance().isMe(userId)) {
                    when (dataBean!!.follow) {
                        0 -> {
                            addFollow()
                        }
                        1 -> {
                            delFollow()
                        }
                        2 -> {
                        }
                        else -> {
                        }
                    }
                }else {
                    AppToast.showShortText(mActivity,"对自己不可用");
                }

            }

        })

        appBar!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // i is the vertical offset: 0 when fully expanded, and -totalScrollRange when fully
            // collapsed. For example, with a range of 300, i = -300 gives COLLAPSED and shows
            // buttonBar, while i = -150 gives INTERNEDIATE. Each branch acts only on a state
            // change, so repeated callbacks in one state do no work.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {

                if (i == 0) {
                    if (state !== PersonalActivity.CollapsingToolbarLayoutState.EXPANDED) {
                        state = PersonalActivity.CollapsingToolbarLayoutState.EXPANDED
                    }
                } else if (Math.abs(i) >= appBarLayout.totalScrollRange) {
                    if (state !== PersonalActivity.CollapsingToolbarLayoutState.COLLAPSED) {
                        buttonBar!!.visibility = View.VISIBLE
                        state = PersonalActivity.CollapsingToolbarLayoutState.COLLAPSED
                    }
                } else if (state !== PersonalActivity.CollapsingToolbarLayoutState.INTERNEDIATE) {
                    // Hides the bar only when leaving COLLAPSED; a move straight from EXPANDED to
                    // the middle leaves visibility as it was.
                    if (state === PersonalActivity.CollapsingToolbarLayoutState.COLLAPSED) {

                        buttonBar!!.visibility = View.GONE
                    }
                    state = PersonalActivity.CollapsingToolbarLayoutState.INTERNEDIATE
                }

            }
        })
    }

    /**
     * Builds a new adapter every time it runs; onResume calls it again when ownership changes, so
     * the tabs are rebuilt instead of edited in place.
     */
    override fun initData() {
        // INVISIBLE keeps the button's space in the layout. showData makes it visible only for a
        // signed-in viewer with follow 0 or 1.
        tvAdd!!.visibility = View.INVISIBLE
        // The same bundle carrying userId is given to each fragment as its arguments.
        var bundle = Bundle()
        bundle.putLong("userId", userId)
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)
        var fm = Fragment_Moments()
        fm.arguments = bundle

        pagerAdapter!!.addFragment(fm, if (isMe) "动态" else "他的最新动态")
        if (isMe) {
            collectionContent!!.visibility = View.VISIBLE
            var fc = Fragment_Collection()
            fc.arguments = bundle
            pagerAdapter!!.addFragment(fc, "收藏")
        }

        viewpager!!.adapter = pagerAdapter

        tabs!!.setupWithViewPager(viewpager)

        getPersonalData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 100 from the signature editor means the text changed. The profile is reloaded, and
        // 100 is passed on as this activity's own result so its caller can react too.
        if (requestCode == 1&& resultCode == 100) {
            getPersonalData()
            setResult(100)
        }
    }

    /**
     * Sends the viewed user as "id" and the signed-in user as "userIdSelf", which falls back to 0
     * when nobody is signed in. Success reloads the profile so the button redraws from the new
     * follow value.
     */
    private fun addFollow() {
        var id: Long = 0
        if (UserCenter.getInstance().isLogin) {
            id = UserCenter.getInstance().userInfo!!.userId
        }
        Okgo.post<DefaultRequest>(ApiUrl.AddFollow)
                .tag(this)
                .params("id", userId)
                .params("userIdSelf", id)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        AppToast.showShortText(mActivity, "已关注")
                        getPersonalData()
                    }

                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(mActivity, "操作失败")
                    }

                })
    }

    private fun delFollow() {
        // Asks for confirmation first; the request is sent only from the dialog's complete
        // callback.
        var text = Dialog_ShowText(mActivity)
        text.setMessage("确定要取消关注吗？")
        text.setLabel("温馨提示")
        text.setOnCompleteClick(object :Dialog_ShowText.OnCompleteClickListener{
            override fun complete() {
                var id: Long = 0
                if (UserCenter.getInstance().isLogin) {
                    id = UserCenter.getInstance().userInfo!!.userId
                }
                Okgo.post<DefaultRequest>(ApiUrl.DelFollow)
                        .tag(this@PersonalActivity)
                        .params("id", userId)
                        .params("userIdSelf", id)
                        .execute(object : JsonCallback<DefaultRequest>() {
                            override fun onResponse(t: DefaultRequest?) {
                                AppToast.showShortText(mActivity, "已取消关注")
                                getPersonalData()
                            }

                            override fun onError(e: ResponseModel?) {
                                AppToast.showShortText(mActivity, "操作失败")
                            }

                        })
            }
        })
        text.show()
    }

    /**
     * The edit-signature control is shown only for the owner's profile. The signed-in user's id,
     * or 0, goes as "userIdSelf", and the Authorization header carries the bearer token.
     */
    fun getPersonalData() {

        if (UserCenter.getInstance().isMe(userId)) {
            tvSetMyIf!!.visibility = View.VISIBLE
        } else {
            tvSetMyIf!!.visibility = View.GONE
        }

        var id: Long = 0
        if (UserCenter.getInstance().isLogin) {
            id = UserCenter.getInstance().userInfo!!.userId
        }

        // Uses OkGo directly with BASE_URL prepended, while addFollow and delFollow go through the
        // Okgo wrapper with a bare ApiUrl path.
        OkGo.post<PersonalModel>(ApiUrl.BASE_URL + ApiUrl.Personal)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("userId", userId)
                .params("userIdSelf", id)
                .execute(object : JsonCallback<PersonalModel>() {
                    override fun onStart(request: Request<PersonalModel, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onResponse(t: PersonalModel?) {
                        // Ends the refresh animation whether or not a refresh was in progress.
                        refreshLayout!!.finishRefresh()
                        // A null response body throws here, because of !!.
                        dataBean = t!!.resultData
                        showData()
                    }

                    override fun onError(e: ResponseModel?) {
                        // Passing false ends the refresh marked as failed.
                        refreshLayout!!.finishRefresh(false)
                        AppToast.showShortText(mActivity, e!!.message)
                    }

                })
    }

    /**
     * Renders dataBean into the header and the follow button; it is called only after dataBean has
     * been set.
     */
    private fun showData() {

        Glide.with(mActivity).load(ApiUrl.BASE + dataBean!!.picPath).thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .into(avatar!!)

        Glide.with(mActivity).load(ApiUrl.BASE + dataBean!!.picPath).thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .into(toolbar_avatar!!)
        nickname!!.text = dataBean!!.nickName
        // The remark name wins when it is non-empty; for example, remarkName "" with nickName
        // "Ann" shows "Ann".
        title!!.text = if (dataBean!!.remarkName == null || dataBean!!.remarkName.isEmpty()) dataBean!!.nickName else dataBean!!.remarkName
        tvIdetity!!.text = dataBean!!.idetityName
        relationship_dynamic!!.text = "动态 " + dataBean!!.commNum
        // An empty describe shows a fixed placeholder text.
        signature!!.text = if (dataBean!!.describe.isEmpty()) "这个人很懒，什么也没留下..." else dataBean!!.describe
        // The collection count is written only for the owner, matching the collection tab that
        // only the owner gets.
        if (isMe) {
            relationship_collection!!.text = "收藏 " + dataBean!!.collNum
        }

        // When signed out, tvAdd keeps the INVISIBLE state set in initData. When signed in, follow
        // 0 and 1 restyle the button in primary or orange, 2 removes it from the layout, and other
        // values leave it unchanged.
        if (UserCenter.getInstance().isLogin) {
            when (dataBean!!.follow) {
                0 -> {
                    tvAdd!!.visibility = View.VISIBLE
                    tvAdd!!.isEnabled = true
                    tvAdd!!.text = " + 关注"
                    tvAdd!!.delegate.setStrokeColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                    tvAdd!!.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                }
                1 -> {
                    tvAdd!!.visibility = View.VISIBLE
                    tvAdd!!.isEnabled = true
                    tvAdd!!.text = "已关注"
                    tvAdd!!.delegate.setStrokeColor(ContextCompat.getColor(mActivity, R.color.orange))
                    tvAdd!!.setTextColor(ContextCompat.getColor(mActivity, R.color.orange))
                }
                2 -> {
                    tvAdd!!.visibility = View.GONE
                }
                else -> {
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Only a change in ownership since the last check rebuilds the tabs and reloads; a plain
        // resume does nothing extra.
        if (isMe != UserCenter.getInstance().isMe(userId)){
            isMe = UserCenter.getInstance().isMe(userId)
            initData()
        }
    }

}
