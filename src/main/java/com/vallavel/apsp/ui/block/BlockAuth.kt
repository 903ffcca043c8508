/*
 * Lists the people linked to one block, given by the "blockId" extra, in a three-column grid with
 * pull-to-refresh. initData posts the block id and fills both dataList and the adapter from the
 * same result. Tapping a person opens UserBlockauthActivity, and the add button opens
 * SearchPersionActivity. Both screens are started with request code 1, and only a returned result
 * code 100 reloads the list.
 */
package com.vallavel.apsp.ui.block

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Link_LinkToMeAdapter
import com.vallavel.apsp.entity.LinkListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R

class BlockAuth : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        title("管理权限")
        // Falls back to 0 when the extra is missing; the same id goes into each request and to
        // both child screens.
        blockId = intent.getLongExtra("blockId",0)
        mainUserId = UserCenter.getInstance().userId!!
        mainType = 0
        refreshLayout = findViewById(com.master.permissionhelper.R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        listAdapter = Link_LinkToMeAdapter()
        // Staggered grid with 3 vertical columns.
        recyclerView!!.layoutManager= StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        recyclerView!!.adapter = listAdapter
    }

    override fun setListener() {
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener { initData() }
        listAdapter!!.setOnItemClickListener { adapter, view, i ->
            val intent = Intent(mActivity, UserBlockauthActivity::class.java)
            // dataList and the adapter are both filled from the same resultData in onResponse, so
            // position i picks the tapped person.
            intent.putExtra("userId",dataList[i].userId)
            intent.putExtra("blockId",blockId)
            openActivity(intent,1,view)
        }
        findViewById<TextView>(com.vallavel.apsp.R.id.tv_add).setOnClickListener(object :NoDoubleClickListener(){
            override fun onOnceClick(view: View?) {
                val intent = Intent(mActivity, SearchPersionActivity::class.java)
                intent.putExtra("blockId",blockId)
                // Passes the block id so the search screen knows which block to add a person to;
                // view is asserted non-null.
                openActivity(intent,1,view!!)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, a child screen that returns without setting result 100 leaves the list as
        // it is.
        if (requestCode == 1 && resultCode == 100){
            initData()
        }
    }

    override fun getLayoutId(): Int {
       return com.vallavel.apsp.R.layout.activity_block_auth
    }

    private var refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var blockId = 0L
    private var listAdapter: Link_LinkToMeAdapter? = null
    private var dataList = mutableListOf<LinkListModel.ResultDataBean>()
    private var mainUserId:Long = 0L
    private var mainType:Int = 0
    override fun initData() {
        // Sends the logged-in user's id with type 0, tagged with this activity.
        Okgo.post<LinkListModel>(ApiUrl.GetPersonsInBlock, UserCenter.getInstance().userId!!,0)
            .tag(this)
            .params("blockId",blockId)
            .execute(object : JsonCallback<LinkListModel>() {
                override fun onResponse(t: LinkListModel?) {
                    removeAllPotView()
                    refreshLayout!!.finishRefresh()
                    // Clear-then-add keeps dataList equal to what the adapter shows; t is asserted
                    // non-null and throws on a null body.
                    dataList.clear()
                    dataList.addAll(t!!.resultData)
                    listAdapter!!.setNewData(t.resultData)
                    // Checked after setNewData, so an empty server list shows the empty view.
                    if (listAdapter!!.itemCount == 0)
                        showEmptyView()
                }

                override fun onError(e: ResponseModel?) {
                    // The refresh ends as failed. Existing rows are kept; with none, the empty
                    // view is shown.
                    refreshLayout!!.finishRefresh(false)
                    if (listAdapter!!.itemCount == 0)
                        showEmptyView()
                    // The server's error message is shown as a short toast; e is asserted
                    // non-null.
                    AppToast.showShortText(mActivity, e!!.getMessage())
                }

            })
    }

    override fun needFindView(): Boolean {
       return true
    }

}
