/*
 * Shows the signed-in user's avatar, nickname and account above a fixed menu of rows, and sends
 * each tap to the matching screen. processLogic builds the rows from three parallel lists, and
 * typeList turns a tapped row position into an action code for onItemClick. Each time the page
 * becomes visible, onVisibleToUser refreshes the badges and, when the flag isFirst or a changed
 * access token says so, calls getData, then onCall, then showData. The fetched profile in
 * myInfoData decides whether an action opens or sends the user to login instead.
 */
package com.vallavel.apsp.ui.main

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Home_UserItemAdapter
import com.vallavel.apsp.entity.UserInfo
import com.vallavel.apsp.entity.VersionUpdate
import com.vallavel.apsp.entity.other.DefaultGridItems
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.login.LoginMainActivity
import com.vallavel.apsp.ui.user.AboutApplicationActivity
import com.vallavel.apsp.ui.user.AccountSecurityActivity
import com.vallavel.apsp.ui.user.FeedbackActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.vallavel.apsp.ui.user.SystemMessageActivity
import com.vallavel.apsp.ui.user.VersionUpdateActivity
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request

class UserPage : BaseFragment() {
    private var headImage: ImageView? = null
    private var userName: TextView? = null
    private var userAccount: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var itemAdapter: Home_UserItemAdapter? = null
    /**
     * When true, the next time the page becomes visible it fetches the profile; it is set back to
     * true on a token change, on logout and on a failed fetch, and cleared just before getData.
     */
    private var isFirst = true

    /**
     * Null until onCall succeeds; onItemClick and the avatar click treat null the same as being
     * logged out.
     */
    private var myInfoData: UserInfo? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_home_userpage
    }

    override fun initView(savedInstanceState: Bundle?) {
        headImage = findViewById(R.id.headImage)
        userName = findViewById(R.id.userName)
        userAccount = findViewById(R.id.userAccount)
        recyclerView = findViewById(R.id.recyclerView)
    }

    override fun setListener() {
        // A tap on the avatar opens login when there is no profile. With an empty picture path it
        // goes through action 2, otherwise it opens the account security screen directly with
        // request code 1.
        headImage!!.setOnClickListener { view ->
            if (!UserCenter.getInstance().isLogin() || myInfoData == null) {
                val intent = Intent(mActivity, LoginMainActivity::class.java)
                openActivityWithSceneTransition(intent, 102, "image", headImage!!)
            } else {
                if (myInfoData!!.resultData!!.picPath!!.isEmpty()) {
                    onItemClick(2, view)
                } else {
                    val intent = Intent(mActivity, AccountSecurityActivity::class.java)
                    intent.putExtra("data", myInfoData!!.resultData!!)
                    openActivityWithSceneTransition(intent, 1, "image", headImage!!)
                }
            }
        }
        userName!!.setOnClickListener { view -> onItemClick(2, view) }
    }

    /**
     * Needs myInfoData and its resultData to be non-null. The picture path is cached under the
     * account text just written to the view, and the image URL is ApiUrl.BASE followed by that
     * path, with pic_head as the placeholder.
     */
    private fun showData() {
        userName!!.text = myInfoData!!.resultData!!.nickName
        userAccount!!.text = UserCenter.getInstance().account
        Apsp.aCache!!.put(userAccount!!.text.toString(), myInfoData!!.resultData!!.picPath)
        Glide.with(mActivity)
            .load(ApiUrl.BASE + myInfoData!!.resultData!!.picPath)
            .thumbnail(0.85f)
            .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
            .into(headImage!!)
    }

    override fun processLogic(savedInstanceState: Bundle?) {

        val dataList = ArrayList<DefaultGridItems>()
        // A value of -1 marks a spacer row, which has a transparent icon and an empty label. Row
        // positions differ from action codes: for example, position 3 gives action 2, position 4
        // gives 4 (feedback) and position 8 gives 7 (logout).
        typeList = listOf(0, 1, -1, 2, 4, 5, 6, -1, 7)
        val icons = listOf(
            R.drawable.icon_home_user_item_1, R.drawable.icon_home_user_item_2,
            R.color.transparent, R.drawable.icon_home_user_item_3,
            R.drawable.icon_home_user_item_5, R.drawable.ic_user_update,
            R.drawable.icon_home_user_item_6, R.color.transparent, R.drawable.icon_home_user_item_7
        )
        val labels = listOf("动态与收藏", "消息中心", "", "账号安全", "反馈问题", "软件更新", "关于软件", "", "退出当前账号")

        // Rows are built by index over icons, so labels and typeList must be at least as long as
        // icons or the loop throws.
        for (i in icons.indices) {
            val items = DefaultGridItems()
            items.name = labels[i]
            items.res = icons[i]
            items.type = typeList[i]
            dataList.add(items)
        }

        itemAdapter = Home_UserItemAdapter(mActivity)
        itemAdapter!!.dataList = dataList
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = itemAdapter
        recyclerView!!.isNestedScrollingEnabled = false
        itemAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A spacer tap passes -1, which matches no when branch: it does nothing when
                // logged in, but the login check still runs first.
                val type = typeList[position]
                this@UserPage.onItemClick(type, view)
            }
        })
    }

    override fun getData() {
        if (UserCenter.getInstance().isLogin()) {
            onCall()
        }
    }

    /**
     * Reads the cached version object and compares it with the installed version code. For
     * example, a cached 12 against an installed 11 sets hasNewVer to true. With nothing cached,
     * hasNewVer keeps its last value.
     */
    override fun onVisibleToUser() {
        StatusBarUtil.darkMode(mActivity, true)
        if (itemAdapter != null) {
            itemAdapter!!.hasNewMsg = Apsp.hasNewMsg
        }
        if (Apsp.aCache!!.getAsObject("version") != null) {
            val serializable = Apsp.aCache!!.getAsObject("version") as VersionUpdate.ResultDataBean
            if (serializable.versionCode > BuildTools.getAppVersionCode(mActivity)) {
                if (itemAdapter != null) {
                    itemAdapter!!.hasNewVer = true
                }
            } else {
                if (itemAdapter != null) {
                    itemAdapter!!.hasNewVer = false
                }
            }
        }

        // A different access token, such as after another account logs in, forces a new fetch even
        // if one has already run.
        if (UserCenter.getInstance().accessToken != token) {
            isFirst = true
            token = UserCenter.getInstance().accessToken
        }
        if (UserCenter.getInstance().isLogin()) {
            if (isFirst) {
                isFirst = false
                getData()
            }
        } else {
            // When logged out, the header is reset to placeholders, and isFirst makes the next
            // logged-in visit fetch again.
            isFirst = true
            headImage!!.setImageResource(R.drawable.pic_head)
            userName!!.text = "立即登录"
            userAccount!!.text = ""
        }
    }

    override fun onInvisibleToUser() {}

    override fun onLazyLoadOnce() {}

    /**
     * Posts the profile request with the bearer header and tags it with this fragment. Success
     * stores and renders the result, while an error restores the logged-out header and sets
     * isFirst so the next visit retries.
     */
    private fun onCall() {
        OkGo.post<UserInfo>(ApiUrl.BASE_URL + ApiUrl.MyInfo)
            .tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .execute(object : JsonCallback<UserInfo>() {
                override fun onResponse(t: UserInfo?) {
                    // The response is force-unwrapped, so a null body throws here instead of
                    // rendering.
                    myInfoData = t!!
                    showData()
                }

                override fun onError(e: ResponseModel?) {
                    isFirst = true
                    headImage!!.setImageResource(R.drawable.pic_head)
                    userName!!.text = "立即登录"
                    userAccount!!.text = ""
                }

                override fun onStart(request: Request<UserInfo, out Request<Any, Request<*, *>>>?) {}
            })
    }

    /**
     * Request code 1 comes from the account security screen, and result code 100 triggers a
     * refetch so its changes show. Request code 102 (login) is not handled here; the token check
     * in onVisibleToUser picks that up instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 100) {
            getData()
        }
    }

    /**
     * The position parameter carries an action code from typeList, not an adapter position.
     */
    private fun onItemClick(position: Int, view: View) {
        // Version update and about pages are reachable without logging in
        if (position != 5 && position != 6) {
            if (!UserCenter.getInstance().isLogin() || myInfoData == null) {
                val intent = Intent(mActivity, LoginMainActivity::class.java)
                openActivityWithSceneTransition(intent, 102, "image", headImage!!)
                return
            }
        }
        when (position) {
            0 -> {
                val intent = Intent(mActivity, PersonalActivity::class.java)
                intent.putExtra("userId", myInfoData!!.resultData!!.userId)
                openActivity(intent, view)
            }
            1 -> openActivity(Intent(mActivity, SystemMessageActivity::class.java), view)
            2 -> {
                val intent = Intent(mActivity, AccountSecurityActivity::class.java)
                intent.putExtra("data", myInfoData!!.resultData!!)
                openActivityWithSceneTransition(intent, 1, "image", headImage!!)
            }
            4 -> openActivity(Intent(mActivity, FeedbackActivity::class.java), view)
            5 -> openActivity(Intent(mActivity, VersionUpdateActivity::class.java), view)
            6 -> openActivity(Intent(mActivity, AboutApplicationActivity::class.java), view)
            // On confirm, this only opens the login screen with request code 102; nothing in this
            // method clears UserCenter.
            7 -> {
                val dialog_ShowText = Dialog_ShowText(mActivity)
                dialog_ShowText.message = "确定退出当前账号吗？"
                dialog_ShowText.label = "提示"
                dialog_ShowText.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                    override fun complete() {
                        val intent = Intent(mActivity, LoginMainActivity::class.java)
                        openActivityWithSceneTransition(intent, 102, "image", headImage!!)
                    }
                })
                dialog_ShowText.show()
            }
        }
    }

    /**
     * Assigned in processLogic before the item click listener is set, so row clicks always find it
     * initialised; reading it earlier would throw.
     */
    lateinit var typeList: List<Int>
}
