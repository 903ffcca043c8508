/*
 * Lets the user pick one area block from a list loaded from the server, then returns that choice
 * to the calling activity. onCreate picks whose blocks to load: the mainUserId extra with type 1
 * when isChilds is set, otherwise the current user with type 0. It then builds the views and
 * listeners before the first request. Each response replaces the adapter data, and PromptView
 * overlays show loading, empty or error states. Requests are tagged with the activity so they can
 * be cancelled when it is destroyed.
 */
package com.vallavel.apsp.ui.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Default_SelectOnceAreaAdapter
import com.vallavel.apsp.entity.IotModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.dialog_select_area.*

class SelectAreaDialog : AppCompatActivity() {

    private lateinit var selectAreaAdapter: Default_SelectOnceAreaAdapter
    private var promptView: PromptView? = null
    private lateinit var mData: List<IotModel.ResultDataBean>
    private var mainUserId: Long = 0
    private var mainType: Int = 0
    private var isChilds = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_area)
        isChilds = intent.getBooleanExtra("isChilds", false)
        /**数据获取方式的设置 */
        if (isChilds) {
            // A missing extra leaves mainUserId at 0.
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        // initView must run first, because setListener and getData use the adapter and promptView
        // it creates.
        initView()
        setListener()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels in-flight requests tagged with this activity, so their callbacks do not touch
        // views that no longer exist.
        OkGo.getInstance().cancelTag(this)
    }

    private fun onCall() {
        Okgo.post<IotModel>(ApiUrl.GetBlockList, mainUserId, mainType)
            .tag(this)
            .execute(object : JsonCallback<IotModel>() {
                override fun onResponse(t: IotModel?) {
                    // Success clears the loading overlay and ends any pull-to-refresh before the
                    // list is replaced.
                    promptView!!.removeAll()
                    refreshLayout.finishRefresh()
                    mData = t!!.resultData

                    selectAreaAdapter.setNewData(mData)

                    if (mData.isEmpty()) {
                        // An empty result shows the empty view with a refresh button that calls
                        // getData again.
                        promptView!!.showEmptyView(onClickView)
                    }
                }

                override fun onError(e: ResponseModel?) {
                    // On failure an already-filled list stays visible. The empty view, with no
                    // button, appears only when nothing has loaded yet, and finishRefresh(false)
                    // marks the refresh as failed.
                    if (selectAreaAdapter.itemCount == 0) {
                        promptView!!.showEmptyView(false)
                    }
                    refreshLayout.finishRefresh(false)
                }
            })
    }

    var onClickView: OnClickView = object : OnClickView {
        override fun onClick() {
            getData()
        }
    }

    private fun getData() {
        // Shows the loading overlay before requesting. Pull-to-refresh calls initData directly, so
        // it skips the overlay.
        promptView!!.showUpdateView(true)
        initData()
    }

    private fun initData() {
        onCall()
    }

    private fun setListener() {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { refreshlayout ->
            initData()
        }

        btn_close.setOnClickListener {
            finish()
        }

        // Indexes mData by the adapter position, which holds because the adapter is only ever
        // given mData.
        selectAreaAdapter.setOnItemClickListener { adapter, view, position ->
            val bean: IotModel.ResultDataBean = mData.get(position)
            val intent = Intent()

            intent.putExtra("blockId", bean.id)
            intent.putExtra("categoryId", bean.categoryId)
            intent.putExtra("blockName", bean.area + " -> " + bean.blockName)
            // Returns the block id, the category id and a label such as "North -> Block 2" under
            // result code 100, then closes.
            setResult(100, intent)
            finish()
        }
    }

    fun initView() {
        promptView = PromptView(this, viewGroupContent)

        selectAreaAdapter = Default_SelectOnceAreaAdapter()
        selectAreaAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = selectAreaAdapter
    }
}
