/*
 * Shows a paged list of planting and breeding journals, either for the logged-in user or for a
 * sub-account passed in the intent, and opens the matching view or create screen for each
 * category. initView chooses the subject user and type, and setListener wires the button, item
 * clicks, refresh and load-more. onCall posts to the list API with lastId as the paging cursor. A
 * refresh resets the cursor request to 0, while load-more sends the stored cursor and advances it.
 * An area picked through request 2 leads to editJournal, and a result code 100 on request 1
 * reloads from the first page.
 */
package com.vallavel.apsp.ui.apps.breed

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Production_PlantingListAdapter
import com.vallavel.apsp.entity.PlantingListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.apps.breed.journal.AddAnimalJouranalActivity
import com.vallavel.apsp.ui.apps.breed.journal.AddCropJouranalActivity
import com.vallavel.apsp.ui.apps.breed.journal.AddSeaJouranalActivity
import com.vallavel.apsp.ui.apps.breed.journal.WatchAnimalJournalActivity
import com.vallavel.apsp.ui.apps.breed.journal.WatchCropJournalActivity
import com.vallavel.apsp.ui.apps.breed.journal.WatchSeaJournalActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.SelectAreaDialog
import kotlinx.android.synthetic.main.activity_default_recyclerfab.*

class ArchivesActivity : BaseActivity() {
    // True when the screen shows a sub-account's journals. It is forwarded unchanged, together
    // with mainUserId, to every screen this one opens.
    private var isChilds = false
    private var mainUserId: Long = 0L
    private var mainType = 0//查询主体类型（0=当前用户，1=子账号）
    // Paging cursor returned by the server. It is read only on load-more and is replaced after
    // every refresh and every non-empty load-more page.
    private var lastId: Long = 0
    private var listAdapter: Production_PlantingListAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_default_recyclerfab

    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        title("种养日志")
        // A missing extra defaults to false, so the screen falls back to the logged-in user.
        isChilds=intent.getBooleanExtra("isChilds",false)
        if(isChilds){
            // In sub-account mode the id comes from the caller, and a missing extra gives 0 with
            // mainType 1.
            mainUserId=intent.getLongExtra("mainUserId",0)
            mainType=1
        }else{
            mainUserId= UserCenter.getInstance().userId
            mainType=0
        }
        listAdapter = Production_PlantingListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = listAdapter
    }

    override fun setListener() {
        fab.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent()
                intent.putExtra("isChilds",isChilds)
                intent.putExtra("mainUserId",mainUserId)
                intent.setClass(mActivity, SelectAreaDialog::class.java)
                // Request code 2 sends the chosen area's blockId and categoryId back through
                // onActivityResult into editJournal.
                openActivity(intent, 2, v!!)
            }
        })


        // categoryId 1, 2 or 3 selects the sea, crop or animal detail screen. Any other value
        // shows a toast and returns from the lambda without opening anything.
        listAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("id",(listAdapter!!.data[position] as PlantingListModel.ResultDataBean.ListsBean).journalId)
            intent.putExtra("blockId",(listAdapter!!.data[position] as PlantingListModel.ResultDataBean.ListsBean).blockId)
            intent.putExtra("isChilds",isChilds)
            intent.putExtra("mainUserId",mainUserId)
            when((listAdapter!!.data[position] as PlantingListModel.ResultDataBean.ListsBean).categoryId){
                1 -> {//海业
                    intent.setClass(mActivity,WatchSeaJournalActivity::class.java)
                }
                2 -> {//农业
                    intent.setClass(mActivity,WatchCropJournalActivity::class.java)
                }
                3 -> {//畜牧
                    intent.setClass(mActivity,WatchAnimalJournalActivity::class.java)
                }
                else -> {
                    AppToast.showLongText(mActivity,"此版本暂不支持查看这个类别的日志，请更新APP。")
                    return@setOnItemClickListener
                }
            }
            // Request code 1, so a result code 100 from the detail screen triggers a full reload.
            openActivity(intent, 1, view)
        }

        // Pull-to-refresh reloads from the first page, while load-more continues from lastId.
        refreshLayout.setOnRefreshListener{
            initData()
        }
        refreshLayout.setOnLoadMoreListener{
            onCall(true)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 100 is handled, so other codes, including a cancel, leave the list
        // unchanged.
        when (requestCode) {
            1//日志详情
            -> if (resultCode == 100) {
                initData()
            }
            2//选择日志的基地
            -> if (resultCode == 100) {
                if (data == null) {
                    return
                }
                // Missing extras default to 0, and categoryId 0 falls into editJournal's else
                // branch, which shows the upgrade toast.
                editJournal(data.getLongExtra("blockId",0),data.getIntExtra("categoryId",0))
            }
        }
    }

    // Also uses request code 1, so a 100 result from an add screen reloads the list just as a
    // change from the detail screen does.
    private fun editJournal(blockId:Long,categoryId:Int){
        val intent = Intent()
        intent.putExtra("blockId",blockId)
        intent.putExtra("isChilds",isChilds)
        intent.putExtra("mainUserId",mainUserId)
        when(categoryId){
            1 -> {//海业
                intent.setClass(mActivity,AddSeaJouranalActivity::class.java)
            }
            2 -> {//农业
                intent.setClass(mActivity,AddCropJouranalActivity::class.java)
            }
            3 -> {//畜牧
                intent.setClass(mActivity,AddAnimalJouranalActivity::class.java)
            }
            else -> {
                AppToast.showShortText(mActivity,"暂不支持，请升级到最新版！")
                return
            }
        }
        startActivityForResult(intent,1)
    }

    override fun initData() {
        onCall(false)
    }

    private fun onCall(isLoadMore: Boolean) {
        // The first page sends lastId 0. For example, if that page returns lastId 57, the next
        // load-more sends 57, and a non-empty reply replaces it with its own lastId.
        Okgo.post<PlantingListModel>(ApiUrl.GetPlantingList, mainUserId,mainType)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<PlantingListModel>() {

                    override fun onResponse(t: PlantingListModel?) {
                        removeAllPotView()
                        if (isLoadMore) {
                            // An empty load-more page marks that there is no more data and leaves
                            // lastId unchanged.
                            if (t!!.resultData.lists.isNotEmpty()) {
                                lastId = t.resultData.lastId
                                listAdapter!!.addData(t.resultData.lists)
                                refreshLayout.finishLoadMore()
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            refreshLayout.finishRefresh()
                            // Clears the no-more-data flag so load-more works again after a
                            // refresh, even if the end had been reached earlier.
                            refreshLayout!!.setNoMoreData(false)
                            lastId = t!!.resultData.lastId
                            listAdapter!!.setNewData(t.resultData.lists)
                        }
                        // The empty view appears only when the adapter holds no items after either
                        // path.
                        if (listAdapter!!.itemCount <= 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // Ends the matching refresh or load-more animation as failed. The
                        // disconnect view appears only when the list is empty, so items already
                        // loaded stay visible after a failed page.
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore(false)
                        } else {
                            refreshLayout.finishRefresh(false)
                        }
                        if (listAdapter!!.itemCount <= 0) {
                            showDisconnetView()
                        }
                    }

                })
    }

}
