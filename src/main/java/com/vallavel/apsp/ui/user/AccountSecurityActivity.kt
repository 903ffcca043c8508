/*
 * Shows and edits the signed-in user's profile. The caller passes the profile as the "data" extra.
 * initView reads it, and initData loads the avatar and builds ten rows through setListData. Row
 * taps, avatar taps and activity results then lead to edits. Each successful edit (nickname,
 * address or avatar) ends in onCall, which reloads the profile from the server, stores it in
 * UserCenter and reruns initData. setResult(100) tells the caller that the profile changed.
 * Activity results share one handler, split by request code: 2 for the city picker and 188 for the
 * image picker.
 */
package com.vallavel.apsp.ui.user

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnCompleteListener
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Home_UserInfoAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.UserInfo
import com.vallavel.apsp.entity.other.HomeUserInfo
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.FileTools
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.OneImageActivity
import com.vallavel.apsp.ui.news.SelectCityActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_user_accountsecurity.*

import java.io.File

class AccountSecurityActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_accountsecurity
    }

    override fun needFindView(): Boolean {
        return false
    }

    /**
     * This field is replaced on each successful onCall response. Every reader dereferences it with
     * !!, so initView must set it before anything else runs.
     */
    private var myInfoData //用户基本信息
            : UserInfo.ResultDataBean? = null
    private var dataList //显示的数据集合
            : MutableList<HomeUserInfo>? = null
    private var listAdapter //适配器
            : Home_UserInfoAdapter? = null
    /**
     * A new dialog is created for each upload or address change. The network callbacks report
     * success or failure through whichever dialog this field holds when they fire.
     */
    private var loadingDialog //加载弹窗
            : Dialog_Loading? = null
    override val animeCode: Int
        get() = none

    /**
     * This list runs parallel to typeList by index. Position i shows typeList[i] and carries
     * typeIdList[i], which onItemClick dispatches on; -1 marks rows with no action. For example,
     * position 2 (昵称) has id 1 and opens the nickname dialog.
     */
    private val typeIdList: List<Int> = listOf(
        -1, 0, 1, 2, 3, 4, -1, 5, -1, 6
    )
    /**
     * Empty titles mark positions 0, 6 and 8, whose visible text comes only from the label that
     * setListData gives them.
     */
    private val typeList: List<String> = listOf(
        "", "账号", "昵称", "真实姓名", "地址", "安全邮箱", "", "身份认证", "", "修改密码"
    )

    override fun initView(savedInstanceState: Bundle?) {
        // The cast has no null check, so starting this screen without a "data" extra throws here.
        myInfoData = intent.getSerializableExtra("data") as UserInfo.ResultDataBean
        listAdapter = Home_UserInfoAdapter(getMActivity())
        recyclerView.setLayoutManager(LinearLayoutManager(getMActivity()))
        recyclerView.setNestedScrollingEnabled(false) //禁止滑动
        recyclerView.setAdapter(listAdapter)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.tv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPress()
            }
        })
        //Item点击
        listAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The tapped position is mapped to its type id through typeIdList, so adapter
                // positions must keep the order in which setListData adds rows.
                this@AccountSecurityActivity.onItemClick(typeIdList[position], view)
            }
        })
        //查看大图
        findViewById<CircleImageView>(R.id.imgHead)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val picid = myInfoData!!.picPath
                // An empty picture path means there is no avatar yet, so the tap falls through to
                // the change-avatar flow instead of opening a viewer.
                if (picid.isNotEmpty()) {
                    val intent = Intent(getMActivity(), OneImageActivity::class.java)
                    intent.putExtra("url", ApiUrl.BASE + myInfoData!!.picPath)
                    //判断5.0
                    if (Build.VERSION.SDK_INT >= 21) {
                        // The shared-element transition named "image" needs API 21 or later; older
                        // devices start the viewer without it.
                        val options = ActivityOptions.makeSceneTransitionAnimation(
                            getMActivity(),
                            view,
                            "image"
                        )
                        startActivity(intent, options.toBundle())
                    } else {
                        startActivity(intent)
                    }
                } else {
                    // callOnClick runs the tv_change listener directly and opens the same picker.
                    findViewById<TextView>(R.id.tv_change).callOnClick()
                }
            }
        })
        //更换头像
        findViewById<TextView>(R.id.tv_change).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The picker allows one image, cropped 1:1 inside a circle and compressed. The
                // result returns to onActivityResult under request code 188.
                PictureSelector.create(this@AccountSecurityActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                        .enableCrop(true)// 是否裁剪 true or false
                        .compress(true)//是否压缩 true or false
                        .isGif(false)
                        .freeStyleCropEnabled(false)
                        .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                        .previewEggs(true)
                        .minimumCompressSize(100)
                        .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                        .forResult(188)
            }
        })
    }

    //Item点击事件
    private fun onItemClick(typeId: Int, view: View?) {
        // Only ids 1, 3 and 6 act. Every other id falls through silently, including -1 and the
        // account, real name, email and identity rows (ids 0, 2, 4, 5).
        when (typeId) {
            1 -> {//昵称
                val dialog = EditNameDialog(getMActivity(), myInfoData!!.nickName)
                dialog.setOnCompleteListener(object : OnCompleteListener {
                    override fun onComplete(isComplete: Boolean) {
                        // On a confirmed edit the profile is reloaded. Result 100 is also set here
                        // so the caller learns of the change even if the reload fails, because
                        // onCall sets it only on success.
                        if (isComplete) {
                            onCall()
                            setResult(100)
                        }
                    }

                })
                dialog.show()
            }
            3 -> {//地址
                val intent = Intent(getMActivity(), SelectCityActivity::class.java)
                // Request code 2 routes the chosen city back to onActivityResult, and the scale-up
                // animation starts from the tapped row.
                ActivityCompat.startActivityForResult(
                    getMActivity(),
                    intent,
                    2,
                    Animation_Tools.scaleUpAnimation(view).toBundle()
                )
            }
            6 -> {//重置密码
                val intent = Intent(getMActivity(), ResetPasswordActivity::class.java)
                openActivity(intent, view!!)
            }
        }
    }

    //地址选择与头像选择返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            // The city picker reports resultCode 1 with province and cityName, which are joined
            // with a space: province "A" and cityName "B" give "A B". Here data!! throws if no
            // intent came back.
            if (resultCode == 1) {
                val address: String = data!!.getStringExtra("province") + " " +
                        data.getStringExtra("cityName")
                LoggerUtil.i("地址为", address)
                changeAddress(address)
            }
        } else if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                // Only the first selection is read, which matches the single-selection mode set on
                // the picker.
                var localMedia: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
                var imgPath: String
                // The compressed file is preferred, then the cropped one, then the original path.
                imgPath = if (localMedia.isCompressed) {
                    localMedia.compressPath
                } else if (localMedia.isCut) {
                    localMedia.cutPath
                } else {
                    localMedia.path
                }
                loadingDialog = Dialog_Loading(getMActivity())
                loadingDialog!!.show()
                val file = File(imgPath)
                // A missing file shows the error for 1500 ms and returns before any upload starts.
                if (!file.exists()) {
                    loadingDialog!!.onFail("图片资源错误", 1500)
                    return
                }
                loadingDialog!!.onLoading("正在上传")
                // The file is sent as the "files" parameter with the bearer token. tag(this)
                // groups the request under this activity in OkGo.
                OkGo.post<DefaultRequest?>(ApiUrl.BASE_URL + ApiUrl.UpdateHeadPic)
                        .tag(this)
                        .headers("Authorization", UserCenter.getInstance().BearerToken())
                        .params("files", file)
                        .execute(object : JsonCallback<DefaultRequest?>() {
                            override fun onResponse(t: DefaultRequest?) {
                                // After a successful upload the profile is reloaded, so the new
                                // picture path reaches initData and the avatar view.
                                loadingDialog!!.onComplete("上传完成", 1500)
                                onCall()
                                setResult(100)
                            }

                            override fun onError(e: ResponseModel?) {
                                loadingDialog!!.onFail(e!!.message, 1500)
                            }
                        })
            }
        }
    }

    //更改用户地址
    private fun changeAddress(address: String) {
        // This follows the same pattern as the avatar upload: show a dialog, post with the bearer
        // token, then reload the profile on success. Result 100 here comes only from onCall's
        // successful response.
        loadingDialog = Dialog_Loading(getMActivity())
        loadingDialog!!.show()
        loadingDialog!!.onLoading("正在修改地址")
        OkGo.post<DefaultRequest?>(ApiUrl.BASE_URL + ApiUrl.UpdateAddress)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("address", address)
                .execute(object : JsonCallback<DefaultRequest?>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loadingDialog!!.onComplete("修改成功", 1500)
                        onCall()
                    }

                    override fun onError(e: ResponseModel?) {
                        loadingDialog!!.onFail(e!!.message, 1500)
                    }
                })
    }

    //用户基本信息回调
    private fun onCall() {
        // Fetches the current profile. A failure only shows a toast and leaves the screen on the
        // old data.
        OkGo.post<UserInfo?>(ApiUrl.BASE_URL + ApiUrl.MyInfo)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .execute(object : JsonCallback<UserInfo?>() {
                    override fun onStart(request: Request<UserInfo?, out Request<Any?, Request<*, *>>>?) {

                    }

                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(getMActivity(), "获取个人信息失败！请下拉刷新重试！")
                    }

                    override fun onResponse(t: UserInfo?) {
                        // t!! throws if the response parsed to null.
                        myInfoData = t!!.resultData
                        UserCenter.getInstance().saveUserinfo(t.resultData)
                        setResult(100)
                        initData()
                    }
                })
    }

    override fun initData() {
        // The avatar URL is ApiUrl.BASE plus the stored picture path. thumbnail(0.85f) first shows
        // a copy at 85% of the target size while the full image loads.
        Glide.with(getMActivity())
                .load(ApiUrl.BASE + myInfoData!!.getPicPath())
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
                .into(findViewById<CircleImageView>(R.id.imgHead)!!)
        // A fresh list is built each time, so rows from an earlier initData are not carried into a
        // reload.
        dataList = ArrayList()
        // Caches the picture path in Apsp.aCache under the current account as key.
        Apsp.aCache!!.put(UserCenter.getInstance().account, myInfoData!!.getPicPath())
        setListData()
    }

    //添加数据集合
    private fun setListData() {
        // One row is built per index: its type comes from typeList, its label from the branch
        // below, and its typeId from typeIdList. For example, index 4 gets type 地址, the address as
        // label and typeId 3.
        for (i in typeIdList.indices) {
            val data = HomeUserInfo()
            data.type = typeList[i]
            when (i) {
                0 -> data.label = "我的信息"
                1 -> data.label = UserCenter.getInstance().account
                2 -> data.label = myInfoData!!.nickName
                3 -> data.label = myInfoData!!.realName
                4 -> data.label = myInfoData!!.address
                5 -> data.label = myInfoData!!.email
                6 -> data.label = "我的身份"
                7 -> data.label = "暂时不提供此功能"
                8 -> data.label = "账号安全"
                9 -> data.label = ""
            }
            data.typeId = typeIdList[i]
            dataList!!.add(data)
        }
        listAdapter!!.setDataList(dataList)
    }

    override fun onDestroy() {
        // Removes the img directory under the external cache directory before the base class tears
        // the activity down.
        FileTools.deleteDir(externalCacheDir.toString() + File.separator + "img" + File.separator)
        super.onDestroy()
    }

    private fun onBackPress() {
        // On API 21 and later, finishAfterTransition plays the reverse shared-element transition;
        // earlier versions simply finish.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here so it goes through onBackPress and its transition instead
        // of the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPress()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
