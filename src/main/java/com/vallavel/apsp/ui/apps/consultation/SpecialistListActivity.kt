/*
 * Shows a fixed list of four categories and, beside it, the specialists of the selected category,
 * fetched page by page from the server. Selecting a category goes through getChildData, which
 * shows the rows cached in datalist or calls onCall. On success, onCall stores the next lastId in
 * dataPage and the rows in datalist, and setChildData then hands them to the specialist adapter.
 * Category ids are the group position plus one, so groupAdapter.select + 1 is the id used by
 * refresh, load-more and retry. Tapping a row's avatar opens a personal page, and tapping
 * elsewhere opens the specialist's details.
 */
package com.vallavel.apsp.ui.apps.consultation

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Apps_KnowledgeGroupAdapter
import com.vallavel.apsp.control.Apps_SpecialistListAdapter
import com.vallavel.apsp.entity.SpecialistListModel
import com.vallavel.apsp.entity.other.DefaultClass
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView

class SpecialistListActivity : BaseActivity() {
    private var groupList: RecyclerView? = null
    private var childList: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var groupAdapter: Apps_KnowledgeGroupAdapter? = null
    private var classAdapter: Apps_SpecialistListAdapter? = null
    /**
     * Last id returned for each category id, sent as lastId when the next page of that category is
     * requested.
     */
    private var dataPage: HashMap<Int, Long>? = null
    /**
     * Cached specialist rows for each category id, created by the first getChildData call, so a
     * category already fetched is shown again without a request.
     */
    private var datalist: HashMap<Int, MutableList<SpecialistListModel.ResultDataBean.ListsBean>>? = null
    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_specialist_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_consultation)
        dataPage = HashMap()
        groupList = findViewById(R.id.groupList)
        childList = findViewById(R.id.childList)
        refreshLayout = findViewById(R.id.refreshLayout)
        groupAdapter = Apps_KnowledgeGroupAdapter(mActivity)
        groupList!!.apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = groupAdapter
        }

        // Builds one entry per label, pairing it with the drawable at the same index and giving it
        // mainId index + 1, so the third label gets mainId 3. The icon array must be as long as
        // the label array, because each icon is read with !!.
        arrayOf("种植业", "渔业", "畜牧业", "林业").run {
            arrayOfNulls<Int>(size).apply {
                set(0, R.drawable.icon_archives_breed_1)
                set(1, R.drawable.icon_archives_breed_2)
                set(2, R.drawable.icon_archives_breed_3)
                set(3, R.drawable.icon_archives_breed_4)
            }.let {
                arrayListOf<DefaultClass>().apply {
                    this@run.forEachIndexed { index, s ->
                        add(DefaultClass().apply {
                            label = s
                            picId = it[index]!!
                            mainId = index + 1
                        })
                    }
                }
            }
        }.apply {
            groupAdapter!!.dataList = this
        }


        classAdapter = Apps_SpecialistListAdapter(mActivity)
        childList!!.apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = classAdapter
        }
    }

    override fun setListener() {
        refreshLayout!!.apply {
            setOnRefreshListener {
                showUpdateView(false)
                // Pull-to-refresh reloads the selected category from its first page, which
                // replaces its cached rows.
                onCall(groupAdapter!!.select + 1, false)
            }
            setOnLoadMoreListener {
                // Load-more asks for the page after the last id stored for the selected category.
                onCall(groupAdapter!!.select + 1, true)
            }
        }
        groupAdapter!!.setOnItemClickListener { _, i ->
            removeAllPotView()
            // select is set before fetching, because onCall only displays a response whose
            // category still equals select + 1.
            groupAdapter!!.select = i
            getChildData(i + 1)

        }
        // The clicked row is looked up in the list the adapter shows.
        classAdapter!!.setOnItemClickListener { view, i ->
            classAdapter!!.dataList.apply {
                // An avatar tap opens the user's personal page by userId. Any other view opens the
                // specialist details with id and name, animated as a scale-up from the tapped
                // view.
                when (view) {
                    is CircleImageView -> {
                        startActivity(Intent(mActivity, PersonalActivity::class.java)
                                .putExtra("userId", this!![i].userId))
                    }
                    else -> {
                        ActivityCompat.startActivity(mActivity, Intent(mActivity, SpecialistInfoActivity::class.java)
                                .putExtra("id", this!![i].id)
                                .putExtra("name", this[i].name), Animation_Tools.scaleUpAnimation(view).toBundle())
                    }
                }
            }
        }
    }

    private val onClickView = object : OnClickView {
        override fun onClick() {
            onCall(groupAdapter!!.select + 1, false)
        }
    }

    /**
     * Shows a cached category at once, otherwise fetches its first page. A category with no cache
     * entry is fetched, while one cached with an empty list is shown as empty.
     */
    private fun getChildData(mainId: Int) {
        if (datalist != null) {
            if (null != datalist!![mainId]) {
                setChildData(mainId)
            } else {
                onCall(mainId, false)
            }
        } else {
            datalist = HashMap()
            onCall(mainId, false)
        }
    }

    /**
     * Loads the specialists of a category; more pages are requested from the last id received.
     */
    private fun onCall(mainId: Int, isLoadMore: Boolean) {
        OkGo.post<SpecialistListModel>(ApiUrl.BASE_URL + ApiUrl.Specialists)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("categoryId", mainId)
                .params("lastId", if (isLoadMore) dataPage!![mainId]!! else 0L)
                .execute(object : JsonCallback<SpecialistListModel>() {
                    override fun onResponse(t: SpecialistListModel?) {
                        removeAllPotView()
                        dataPage!![mainId] = t!!.resultData.lastId
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            // A first-page response replaces whatever was cached for the category.
                            datalist!![mainId] = t.resultData.lists
                        } else {
                            refreshLayout!!.finishLoadMore()
                            // A load-more response appends its rows to the list already cached for
                            // the category.
                            datalist!![mainId]!!.apply {
                                addAll(t.resultData.lists)
                                datalist!![mainId] = this
                            }
                        }
                        // A response that arrives after the user has switched category is only
                        // cached. For example, a page for category 1 that lands while category 2
                        // is selected is stored but not shown.
                        if (mainId == groupAdapter!!.select + 1) {
                            setChildData(mainId)
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // The empty view appears only when nothing is listed, so a failed refresh
                        // or page keeps the rows already on screen.
                        if (classAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                        if (!isLoadMore) {
                            // Passing false ends the refresh or load-more indicator as a failure.
                            refreshLayout!!.finishRefresh(false)
                        } else {
                            refreshLayout!!.finishLoadMore(false)
                        }
                    }
                })
    }

    private fun setChildData(mainId: Int) {
        classAdapter!!.also {
            it.dataList = datalist!!.get(mainId)
            // An empty category shows the empty view instead of a blank list.
            if (it.itemCount == 0) {
                // The empty view's retry requests the selected category again from the network.
                showEmptyView(onClickView, R.drawable.bg_gcsl_white_12)
            }
        }
    }

    override fun initData() {
        // Loads the first category when the screen opens, and this first call also creates
        // datalist.
        getChildData(1)
    }
}
