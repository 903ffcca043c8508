/*
 * Searches a list of IoT plots passed in by intent by matching the typed text against each plot's
 * blockName, and lists the matches in a RecyclerView. Each text change restarts a 500 ms Timer,
 * and when it fires, search rebuilds dataBean from listData, hands it to the adapter and chooses
 * between the search placeholder, the empty view or the result list. Tapping a result opens
 * BlockActivity, after a CheckAuth request first when the screen manages another user's assets.
 * When BlockActivity returns with request code 1, the block list is fetched again and the current
 * text is searched again.
 */
package com.vallavel.apsp.ui.apps.iot

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Iot_MyBlockSearchAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.IotModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.block.BlockActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.luck.picture.lib.R as PictureR
import java.util.Timer
import java.util.TimerTask

/**
 * 用途:物联网模块-搜索
 */
class IotSearchActivity : BaseActivity() {

    /**
     * Unfiltered plots, from the intent at start and from each GetBlockList reply afterwards;
     * search only reads it.
     */
    private var listData: MutableList<IotModel.ResultDataBean> = mutableListOf()
    /**
     * Current matches. Item clicks index into it by adapter position, so it has to match what the
     * adapter shows.
     */
    var dataBean: MutableList<IotModel.ResultDataBean> = mutableListOf()
    var searchAdapter: Iot_MyBlockSearchAdapter? = null
    var loading: Dialog_Loading? = null
    /**
     * True when managing another user's assets; it decides the title, the ids sent in both
     * requests and whether a click needs CheckAuth first.
     */
    var isChilds: Boolean = false
    var mainUserId: Long = 0
    /**
     * 1 for another user's assets and 0 for the user's own; it is sent with mainUserId in every
     * request here.
     */
    var mainType: Int = 0
    private var recyclerView: RecyclerView? = null
    private var editSearch: EditText? = null
    private var btnCancel: TextView? = null
    /**
     * Replaced on every text change, so only an edit followed by 500 ms without typing starts a
     * search.
     */
    var timer: Timer? = null//延时器

    override fun getLayoutId(): Int = R.layout.activity_search_iot

    override fun needFindView(): Boolean = false

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        isChilds = intent.getBooleanExtra("isChilds", false)
        // The owner id comes from the extra (0 if absent) when managing another user, and from the
        // logged-in user otherwise.
        if (isChilds) {
            title("管理他的资产")
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            title("我的资产")
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        // Callers must pass the list under this key; a missing extra makes the cast throw.
        listData = intent.getSerializableExtra("MyIotListItem") as ArrayList<IotModel.ResultDataBean>
        editSearch = findViewById(R.id.edit_search)
        btnCancel = findViewById(R.id.btn_cancel)

        recyclerView = findViewById(PictureR.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        // The adapter starts empty, and nothing is listed until search runs with non-empty text.
        searchAdapter = Iot_MyBlockSearchAdapter(mutableListOf())
        recyclerView!!.adapter = searchAdapter
        //没有数据时使用
        val contentView = findViewById<RelativeLayout>(R.id.viewGroupContent)
        // The search placeholder is shown only when no view tagged "pot" is found in the content
        // group.
        val view = contentView.findViewWithTag<View>("pot")
        if (view == null) {
            runOnUiThread {
                val views = LayoutInflater.from(mActivity).inflate(R.layout.view_search, null)
                showCustomView(views)
            }
        }
    }

    fun search(searchText: String) {
        // Matches are cleared first, so empty text leaves an empty list.
        dataBean.removeAll(dataBean)
        if (searchText.isNotEmpty()) {
            // Case-sensitive substring match; for example "Farm" matches "North Farm" but not
            // "farm", and plots with a null or empty blockName never match.
            listData.filter { !it.blockName.isNullOrEmpty() && it.blockName.contains(searchText) }
                    .forEach {
                        dataBean.add(it);
                    }
        }
        runOnUiThread {
            searchAdapter!!.setNewData(dataBean)
            // Empty text shows the placeholder instead of the empty view, again only if no "pot"
            // view exists.
            if (searchText.isEmpty()) {
                if (findViewById<RelativeLayout>(R.id.viewGroupContent).findViewWithTag<View>("pot") == null) {
                    runOnUiThread {
                        val views = LayoutInflater.from(mActivity).inflate(R.layout.view_search, null)
                        showCustomView(views)
                    }
                }
                return@runOnUiThread
            }
            // Text with zero matches shows the empty view; otherwise removeAllPotView is called
            // and the matches stay in the adapter.
            if (dataBean.size == 0) {
                showEmptyView()
                return@runOnUiThread
            }
            removeAllPotView()
        }
    }

    override fun setListener() {
        // i is the adapter position and is also used as the index into dataBean.
        searchAdapter!!.setOnItemClickListener { adapter, view, i ->

            if (isChilds) {
                loading = Dialog_Loading(mActivity)
                loading!!.show()
                loading!!.onLoading("请稍后")
                // Only onResponse goes on to BlockActivity; a failure or error shows its message
                // on the loading dialog for 1200 ms and stays on this screen.
                Okgo
                        .post<DefaultRequest>(ApiUrl.CheckAuth, mainUserId, mainType, dataBean[i].id)
                        .tag(this@IotSearchActivity)
                        .execute(object : JsonCallback<DefaultRequest>() {
                            override fun onResponse(t: DefaultRequest?) {
                                loading!!.dismiss()
                                canToBlock(i, view)

                            }

                            override fun onFail(t: DefaultRequest?) {
                                if (t!!.state == 8) {
                                    loading!!.onFail(t.message, 1200)
                                    return
                                }
                                loading!!.onFail(t?.message, 1200)
                            }

                            override fun onError(e: ResponseModel?) {

                                loading!!.onFail(e!!.message, 1200)

                            }

                        })
                // Skips the direct navigation below, which is used only for the user's own assets.
                return@setOnItemClickListener
            }
            canToBlock(i, view)

        }
        btnCancel!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                onBackPressed()
            }
        })
        editSearch!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Cancels the search still pending from the previous edit.
                timer?.cancel()
                timer = Timer()
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        // This runs on the timer's background thread, so the search itself is
                        // posted to the UI thread through runOnUiThread.
                        runOnUiThread { search(p0!!.toString()) }
                    }
                }, 500)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    /**
     * Request code 1 makes onActivityResult reload the list when BlockActivity closes.
     */
    fun canToBlock(position: Int, view: View) {
        val intent = Intent(mActivity, BlockActivity::class.java)
        intent.putExtra("blockId", dataBean[position].id)
        // As IotPage does: a shared plot opens as shared, with its owner's id.
        intent.putExtra("isChilds", dataBean[position].isLink != 0)
        intent.putExtra("mainUserId", dataBean[position].userId)
        openActivity(intent, 1, view)
    }

    private fun refreshData() {
        // Reloads with the same owner id and type; onError does nothing, so the old list and
        // results stay.
        Okgo
                .post<IotModel>(ApiUrl.GetBlockList, mainUserId, mainType)
                .tag(this)
                .execute(object : JsonCallback<IotModel>() {
                    override fun onResponse(t: IotModel?) {
                        removeAllPotView()
                        // An empty result clears listData.
                        jiemiData(t!!.resultData)
                    }

                    override fun onError(e: ResponseModel?) {

                    }
                })
    }

    /**
     * Replaces listData in place and reruns search with the current text, so the shown matches
     * reflect the new data.
     */
    private fun jiemiData(iotModel: List<IotModel.ResultDataBean>) {
        listData.removeAll(listData)
        listData.addAll(iotModel)
        search(editSearch!!.text.toString())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                // Passes result code 0 back to whoever opened this screen.
                setResult(0)
                refreshData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops a pending search from running after the activity is gone.
        timer?.cancel()
        listData.removeAll(listData)
        dataBean.removeAll(dataBean)
    }
}
