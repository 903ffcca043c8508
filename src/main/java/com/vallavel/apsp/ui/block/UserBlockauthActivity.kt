/*
 * Shows one member's profile and permission switches for a block, and lets the current user save
 * that member's permissions or remove them. initView reads blockId and userId from the launching
 * intent and wires the list, then initData fetches the member record, and its response fills the
 * header views and builds authList from the record's authority string. Tapping a row flips that
 * entry's check flag; saving encodes authList as one Y or N per row and posts it, while deletion
 * posts only after a confirmation dialog. Both successful writes set result code 100 and leave the
 * screen.
 */
package com.vallavel.apsp.ui.block

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Iot_AuthoritySelectAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.LinkUserInfoModel
import com.vallavel.apsp.entity.other.AuthorityCheckModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText

import de.hdodenhof.circleimageview.CircleImageView

class UserBlockauthActivity : BaseActivity() {

    /**
     * Only delRelation assigns this; disRelationAuth uses its own local dialog instead.
     */
    internal var loading: Dialog_Loading? = null

    private var headImage: CircleImageView? = null
    private var name: TextView? = null
    private var phone: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var tv_save: TextView? = null
    private var btn_del: Button? = null
    private var authorityAdapter: Iot_AuthoritySelectAdapter? = null

    /**
     * Stays 0 when the intent carries no such extra, and 0 is then sent to the server.
     */
    private var blockId: Long = 0
    private var userId: Long = 0
    /**
     * Null until initData's response arrives; the save button does nothing while it is null.
     */
    private var dataBean: LinkUserInfoModel.ResultDataBean?=null
    /**
     * Entry i corresponds to label i of authListT and to character i of the authority string, so
     * order matters both when reading and when saving.
     */
    private var authList : MutableList<AuthorityCheckModel> = mutableListOf()

    /**
     * Parallel lists: authListT holds each permission's title and authListI the matching
     * description at the same index.
     */
    private var authListT = listOf("设备控制","生产记录")
    private var authListI = listOf("可以设置手动，自动控制设备。","可以查看，以及添加生产记录。")

    override fun getLayoutId(): Int {
        return R.layout.activity_block_usermanager
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("成员管理")
        blockId = intent.getLongExtra("blockId", 0)
        userId = intent.getLongExtra("userId", 0)

        headImage = findViewById(R.id.headImage)
        name = findViewById(R.id.name)
        phone = findViewById(R.id.phone)
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        btn_del = findViewById(R.id.btn_del)
        tv_save = findViewById(R.id.tv_save)
        //初始化recyclerView
        authorityAdapter = Iot_AuthoritySelectAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = authorityAdapter
        //禁止嵌套滑动
        recyclerView!!.isNestedScrollingEnabled = false
    }

    override fun setListener() {
        // Position i indexes authList directly, which holds because setDefaultAuthList hands the
        // adapter authList itself.
        authorityAdapter!!.setOnItemClickListener { adapter, view, i ->
            authList[i].isCheck = !authList[i].isCheck
            // Refreshes only the tapped row rather than the whole list.
            authorityAdapter!!.setData(i, authList[i])
        }

        tv_save!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                // Before the profile loads, authList is still empty and a save would post an empty
                // authority string.
                if (dataBean != null) {
                    disRelationAuth()
                }
            }
        })

        btn_del!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                Dialog_ShowText(mActivity)
                    .setMessage("删除这个管理员吗？")
                    .setLabel("删除提示")
                    .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                        override fun complete() {
                            delRelation()
                        }
                    }).show()
            }
        })
    }


    /**
     * Posts childId and blockId to DelBlockAuth behind a loading dialog. On success it shows the
     * done text for 1500 ms, then returns result 100. On error it shows the message for 1500 ms.
     */
    fun delRelation() {
        loading = Dialog_Loading(mActivity)
        loading!!.show()
        loading!!.onLoading("处理中")

        Okgo
            .post<DefaultRequest>(ApiUrl.DelBlockAuth, UserCenter.getInstance().userId, 0)
            .tag(this)
            .params("childId", userId)
            .params("blockId", blockId)
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onResponse(t: DefaultRequest?) {
                    loading!!.onComplete("已删除", 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            setResult(100)
                            onBackPressed()
                        }
                    })
                }

                override fun onError(e: ResponseModel?) {
                    // The server message is shown for 1500 ms and the screen stays open.
                    loading!!.onFail(e!!.message, 1500)
                }
            })

    }

    /**
     * Needs dataBean to be set. It is called only from initData's success path after that
     * assignment.
     */
    private fun fillData() {
        Glide.with(mActivity!!)
            .load(ApiUrl.BASE + dataBean!!.picPath)
            .apply(GlideTools.initOptions(R.drawable.pic_head)).thumbnail(0.85f)
            .into(headImage!!)

        name!!.setText(dataBean!!.nickName)
        phone!!.setText(dataBean!!.phone)

        // An isExit of 0 hides the delete button, and any other value shows it.
        if (dataBean!!.isExit == 0) {
            btn_del!!.visibility= View.GONE
        } else {
            btn_del!!.visibility= View.VISIBLE
        }

        setDefaultAuthList()
    }

    /**
     * Sends blockId and userId as they were read from the intent, so they must already be set or
     * both go out as 0.
     */
    override fun initData() {
        Okgo
            .post<LinkUserInfoModel>(ApiUrl.GetPersionBlockAuth, UserCenter.getInstance().userId, 0)
            .tag(this)
            .params("blockId", blockId)
            .params("childId", userId)
            .execute(object : JsonCallback<LinkUserInfoModel>() {
                override fun onResponse(t: LinkUserInfoModel?) {
                    dataBean = t!!.resultData
                    fillData()
                }

                override fun onError(e: ResponseModel?) {
                    AppToast.showShortText(mActivity, e!!.message)
                }
            })
    }


    private fun disRelationAuth() {
        val loading: Dialog_Loading = Dialog_Loading(mActivity)
        loading.show()
        loading.onLoading("正在保存")

        // Builds one character per row in list order, for example checked then unchecked gives
        // "YN".
        var authState = ""
        for (model in authList){
            authState += if (model.isCheck) "Y" else "N"
        }

        Okgo
            .post<DefaultRequest>(ApiUrl.DisBlockAuth, UserCenter.getInstance().userId, 0)
            .tag(this)
            .params("childId", userId)
            .params("blockId", blockId)
            .params("authority", authState)
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onResponse(t: DefaultRequest?) {
                    loading.onComplete("保存成功", 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            setResult(100)
                            onBackPressed()
                        }
                    })
                }

                override fun onError(e: ResponseModel?) {
                    loading.onFail(e!!.message, 1500)
                }
            })
    }

    private fun setDefaultAuthList() {
        // The list is built only when the authority string has at least one character per label. A
        // shorter or null string leaves authList and the adapter untouched, and extra characters
        // are ignored.
        if (dataBean!!.authority != null && dataBean!!.authority.length >= authListT.size){
            for (i in 0 until authListT.size){
                if (dataBean!!.authority.length < i)
                    break

                val model = AuthorityCheckModel().apply {
                    // Only the exact character Y counts as checked. Any other character leaves the
                    // row unchecked.
                    isCheck = dataBean!!.authority[i].toString() == "Y"
                    authorityName = authListT[i]
                    authorityInfo = authListI[i]
                }
                authList.add(model)
            }

            // Passes authList itself, so row toggles and the saved string read the same objects.
            authorityAdapter!!.setNewData(authList)
        }

    }


}
