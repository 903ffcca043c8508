/*
 * Shows the signed-in user's block list in a pull-to-refresh RecyclerView and opens screens to
 * add, search, enter or delete blocks. Every load goes getData, then onCall, which posts
 * GetBlockList; a successful reply stores resultData in iotModel and hands it to listAdapter. Item
 * clicks and long presses index iotModel by adapter position, so the two must hold the same rows.
 * Screens started with a request code come back through onActivityResult, which reloads the list.
 * onVisibleToUser uses isFirst and the stored access token to load once per login and to clear the
 * list after logout.
 */
package com.vallavel.apsp.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Iot_MyBlockListAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.IotModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.apps.iot.EditBlockDialog
import com.vallavel.apsp.ui.apps.iot.IotSearchActivity
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.block.BlockActivity
import com.vallavel.apsp.ui.login.LoginMainActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.Serializable

class IotPage : BaseFragment() {

    var tipsDialogLoading: Dialog_Loading? = null

    private var searchBar: LinearLayout? = null
    private var title: TextView? = null
    private var titleContent: RelativeLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    var listAdapter: Iot_MyBlockListAdapter? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Stays null until the first successful GetBlockList reply and is set back to null on logout;
     * taps on search are ignored while it is null.
     */
    var iotModel: MutableList<IotModel.ResultDataBean>? = null

    override fun initView(savedInstanceState: Bundle?) {
        title = findViewById(R.id.title)
        title!!.setText(R.string.title_iot)
        titleContent = findViewById(R.id.title_content)
        StatusBarUtil.setPaddingSmart(mActivity, titleContent!!.parent as RelativeLayout)
        searchBar = findViewById(R.id.search_bar)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        tv_add = findViewById(R.id.tv_add)
        tv_team = findViewById(R.id.tv_team)

        // The adapter starts with an empty list; rows appear only after onCall passes it iotModel.
        listAdapter = Iot_MyBlockListAdapter(mutableListOf())
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = listAdapter
    }

    private var tv_add: TextView? = null
    private var tv_team: TextView? = null

    override fun setListener() {

        // Guests are sent to the login screen instead of the add-block screen.
        tv_add!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                if (!UserCenter.getInstance().isLogin) {
                    startActivity(Intent(mActivity, LoginMainActivity::class.java))
                    return
                }

                addBlock()
            }
        })

        tv_team!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
            }
        })

        // Position indexes iotModel directly, because the adapter was given that same list in
        // onCall.
        listAdapter!!.setOnItemClickListener { adapter, view, position ->
            canToBlock(iotModel!![position], view)
        }

        listAdapter!!.setOnItemLongClickListener { adapter, view, position ->
            if (iotModel!![position].isLink == 0) {
                val blockId = iotModel!![position].id
                val dialogText = Dialog_ShowText(mActivity)
                dialogText.setLabel("删除分区")
                dialogText.setMessage("\n确定要删除这个分区吗？\n\n提示：进入分区内，点击右上角 \"编辑\" 按钮可编辑分区信息。")
                // Confirming creates the loading dialog before the request starts, so the
                // callbacks in onDeleteBlockCall can use tipsDialogLoading.
                dialogText.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                    override fun complete() {
                        tipsDialogLoading = Dialog_Loading(mActivity)
                        tipsDialogLoading!!.show()
                        tipsDialogLoading!!.onLoading("正在删除")
                        // The block id is captured at long-press time. The dialog deletes that
                        // block when confirmed.
                        onDeleteBlockCall(blockId)
                    }
                })
                dialogText.show()
            }
            true
        }

        searchBar!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // The search screen gets the loaded list as an extra, so it cannot open before a
                // load has succeeded.
                if (iotModel == null) {
                    return
                }
                val intent = Intent(mActivity, IotSearchActivity::class.java)
                intent.putExtra("isChilds", false)
                intent.putExtra("mainUserId", UserCenter.getInstance().userId)
                intent.putExtra("MyIotListItem", iotModel as Serializable)
                // Opened with request code 1; its result reaches onActivityResult and may reload
                // the list.
                openActivity(intent, 1, v!!)
            }
        })

        //允许越界回弹
        refreshLayout!!.setEnableOverScrollBounce(true)
        //禁用加载更多
        refreshLayout!!.setEnableLoadMore(false)
        // A pull runs the same load as the first visit, and onCall ends the refresh animation on
        // success and on failure.
        refreshLayout!!.setOnRefreshListener(OnRefreshListener {
            getData()
        })
    }

    override fun getData() {
        onCall()
    }

    private var isFirst = true
    /**
     * Runs each time the page becomes visible and decides whether a load is needed.
     */
    override fun onVisibleToUser() {
        StatusBarUtil.darkMode(mActivity, true)

        // A changed access token, for example after signing in again, clears isFirst so the next
        // visible pass reloads.
        if (UserCenter.getInstance().accessToken != token) {
            isFirst = true
            token = UserCenter.getInstance().accessToken
        }

        if (UserCenter.getInstance().isLogin) {
            // isFirst keeps repeated visits from reloading the list; only the first visit after a
            // token change or logout fetches data.
            if (isFirst) {
                isFirst = false
                getData()
            }
        } else {
            //未登录时清空列表，登录后重新加载
            isFirst = true
            iotModel = null

            if (listAdapter != null) {
                listAdapter!!.setNewData(mutableListOf())
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        // The welcome view is shown before any data arrives; onCall removes it when a reply comes
        // back.
        showWelcomeView()
    }

    /**
     * 编辑基地
     */
    private fun updateBlock(data: IotModel.ResultDataBean) {
        // Opens the block editor in edit mode with the block's current values; the area value is
        // passed under the key "mus".
        val intent = Intent(mActivity, EditBlockDialog::class.java)
        intent.putExtra("isChilds", false)
        val instance = UserCenter.getInstance()
        intent.putExtra("mainUserId", instance.userId)
        intent.putExtra("blockId", data.id)
        intent.putExtra("isEdit", true)
        intent.putExtra("categoryId", data.categoryId)
        intent.putExtra("mus", data.area)
        intent.putExtra("blockName", data.blockName)
        intent.putExtra("address", data.address)
        intent.putExtra("blockPic", data.picPaths as Serializable)
        startActivityForResult(intent, 1)
    }

    /**
     * 添加基地
     */
    private fun addBlock() {
        // Same editor as updateBlock, but with isEdit false and no block values, so it starts
        // blank.
        val intent = Intent(mActivity, EditBlockDialog::class.java)
        intent.putExtra("isChilds", false)
        val instance = UserCenter.getInstance()
        intent.putExtra("mainUserId", instance.userId)
        intent.putExtra("isEdit", false)
        startActivityForResult(intent, 1)
    }

    /**
     * 进入基地
     */
    private fun canToBlock(data: IotModel.ResultDataBean, it: View) {
        val intent = Intent(mActivity, BlockActivity::class.java)
        intent.putExtra("blockId", data.id)
        // Blocks with any isLink other than 0 open as child blocks, and mainUserId is the block's
        // own userId rather than the signed-in user's.
        intent.putExtra("isChilds", if (data.isLink == 0) false else true)
        intent.putExtra("mainUserId", data.userId)

        openActivity(intent, 1, it)
    }

    /**
     * 删除基地
     */
    fun onDeleteBlockCall(blockId: Long){
        // tag(this) groups the request under this fragment's tag, the same tag onCall uses.
        Okgo.post<DefaultRequest>(ApiUrl.DeleteBlock, UserCenter.getInstance().userId, 0)
                .tag(this)
                .params("id", blockId)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        // On success the dialog shows completion for 1500 ms and the list is
                        // fetched again, so the deleted block disappears.
                        tipsDialogLoading!!.onComplete("删除完成",1500)
                        getData()
                    }

                    override fun onError(e: ResponseModel?) {
                        tipsDialogLoading!!.onFail(e!!.getMessage(), 1500)
                    }

                })
    }

    /**
     * Only resultCode is checked, so every screen started from here triggers the same reload. Code
     * 0 is RESULT_CANCELED, so cancelling also reloads; -1 (RESULT_OK) and other codes do not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(resultCode){
            100,0,1,2 -> {
                getData()
            }
        }
    }

    /**
     * 新建基地点击
     */
    private val onAddClick = object : OnClickView {
        // Same login check as the add button, used by the welcome view's start button.
        override fun onClick() {
            if (!UserCenter.getInstance().isLogin) {
                startActivity(Intent(mActivity, LoginMainActivity::class.java))
                return
            }else {
                addBlock()
            }
        }
    }
    /**
     * 显示欢迎页
     */
    private fun showWelcomeView(){
        val viewGroup = findViewById<RelativeLayout>(R.id.viewGroupContent)
        // A new welcome view is built only when no view tagged "pot" is found under
        // viewGroupContent.
        var pot = viewGroup.findViewWithTag<View>("pot")
        if (pot == null){
            pot = LayoutInflater.from(mActivity).inflate(R.layout.view_empty_welcome, null)
            val label = pot.findViewById<TextView>(R.id.label)
            label.text = "开始使用：\n创建新的基地，然后划分对应分区\n\n使用方法：\n1 -> 点击右上角'新建'基地;\n2 -> 长按这个基地或者点击基地名字右边的按钮进入管理;\n你也可以点击下方\"立即开始\"按钮开始使用！"
            val btn = pot.findViewById<TextView>(R.id.btn)
            btn.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onAddClick.onClick()
                }
            })
            // showCustomView is posted to the current thread's message queue, so it runs after
            // this method returns.
            Handler().post(object :Runnable{
                override fun run() {
                    showCustomView(pot!!)
                }
            })
        }
    }

    private fun onCall(){
        Okgo.post<IotModel>(ApiUrl.GetBlockList, UserCenter.getInstance().userId, 0)
                .tag(this)
                .execute(object : JsonCallback<IotModel>() {
                    override fun onResponse(t: IotModel?) {
                        // Any welcome or empty view is cleared before the new rows are shown.
                        removeAllPotView()

                        refreshLayout!!.finishRefresh()

                        iotModel = t!!.resultData
                        listAdapter!!.setNewData(iotModel)
                        // With zero blocks the list stays empty and the welcome view returns,
                        // pointing the user to create one.
                        if (iotModel!!.isEmpty()){
                            showWelcomeView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {

                        refreshLayout!!.finishRefresh(false)
                        // If rows are already shown they stay, and the error only appears in a new
                        // loading dialog for 1500 ms. If none are shown, the empty view replaces
                        // the list. itemCount cannot be negative, so one of the two branches
                        // always runs.
                        if (listAdapter!!.itemCount > 0){
                            tipsDialogLoading = Dialog_Loading(mActivity)
                            tipsDialogLoading!!.show()
                            tipsDialogLoading!!.onFail(e!!.getMessage(), 1500)
                        }else if (listAdapter!!.itemCount == 0){
                            showEmptyView()
                        }
                    }

                })
    }

    override fun getLayoutId(): Int {
        // Supplies the layout that holds every view id looked up in initView and showWelcomeView.
        return R.layout.fragment_home_iotpage
    }

}
