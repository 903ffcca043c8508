/*
 * Shows the knowledge base as three fixed top-level groups beside a two-column grid of their
 * classes, and opens the article list for a tapped class. Tapping a group selects it and calls
 * getChildData with position + 1. Fetched class lists are cached in datalist by that id, so later
 * taps on the same group skip the network. Responses for a group that is no longer selected are
 * cached but not shown. initData loads group 1 first.
 */
package com.vallavel.apsp.ui.apps.knowledge

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Apps_KnowledgeClassAdapter
import com.vallavel.apsp.control.Apps_KnowledgeGroupAdapter
import com.vallavel.apsp.entity.ClassModel
import com.vallavel.apsp.entity.other.DefaultClass
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.ui.base.BaseActivity
import com.lzy.okgo.OkGo

/**
 * 功能:  知识库  按照分类-模块 显示
 * Name:  KnowledgeClassActivity
 */
class KnowledgeClassActivity : BaseActivity() {
    private var groupList: RecyclerView? = null
    private var childList: RecyclerView? = null
    private var groupAdapter: Apps_KnowledgeGroupAdapter? = null
    private var classAdapter: Apps_KnowledgeClassAdapter? = null
    /**
     * Lazily created on the first getChildData call and keyed by the group's mainId (1 to 3). An
     * entry is only added after a successful response.
     */
    private var datalist: HashMap<Int, List<ClassModel.ResultDataBean>>? = null

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_knowledge)
        groupList = findViewById(R.id.groupList)
        childList = findViewById(R.id.childList)
        groupAdapter = Apps_KnowledgeGroupAdapter(mActivity!!)
        groupList!!.layoutManager = LinearLayoutManager(mActivity)
        groupList!!.adapter = groupAdapter
        // Labels and icons are parallel arrays: index i of one pairs with index i of the other.
        val towPartGroups = arrayOf("水产类", "作物类", "畜禽类")
        val towPartPicID = arrayOf(
            R.drawable.icon_archives_breed_2,
            R.drawable.icon_archives_breed_1,
            R.drawable.icon_archives_breed_3
        )
        val dataList = ArrayList<DefaultClass>()
        for (i in towPartGroups.indices) {
            val defaultClass = DefaultClass()
            defaultClass.label = towPartGroups[i]
            defaultClass.setPicId( towPartPicID[i])
            // Ids start at 1, so list position 0 maps to mainId 1, which matches the position + 1
            // used by the group click listener.
            defaultClass.mainId = (i + 1)
            dataList.add(defaultClass)
        }
        groupAdapter!!.setDataList(dataList)

        classAdapter = Apps_KnowledgeClassAdapter(mActivity!!)
        childList!!.layoutManager = GridLayoutManager(mActivity, 2)
        childList!!.adapter = classAdapter
    }

    override fun setListener() {
        groupAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                removeAllPotView()
                groupAdapter!!.setSelect(position)
                // For example, tapping the third row (position 2) requests mainId 3.
                getChildData(position + 1)
            }
        })
        classAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Reads the list the class adapter is currently showing.
                val beanList = classAdapter!!.dataBeanList
                val intent = Intent(mActivity, KnowledgeListActivity::class.java)
                // Position indexes the list set by setChildData, so title and id come from the
                // class the user tapped.
                intent.putExtra("title", beanList!![position].className)
                intent.putExtra("id", beanList[position].id)
                ActivityCompat.startActivity(mActivity, intent, Animation_Tools.scaleUpAnimation(view).toBundle())
            }
        })
    }

    private fun getChildData(mainId: Int) {
        // A cached list for this mainId is shown straight away with no request. An id with no
        // entry yet falls through to the network call.
        if (datalist != null) {
            if (datalist!![mainId] != null) {
                setChildData(mainId)
                return
            }
        } else
            datalist = HashMap()

        OkGo.post<ClassModel>(ApiUrl.BASE_URL + ApiUrl.Class)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("id", mainId)
                .execute(object : JsonCallback<ClassModel>() {
                    override fun onResponse(data: ClassModel?) {
                        // Stored before the selection check, so a late response still fills the
                        // cache for a later tap.
                        datalist!![mainId] = data!!.resultData
                        // Keeps a slow response from overwriting the grid after the user has
                        // switched groups. For example, if group 1 is requested and group 2 is
                        // then tapped, the group 1 reply is only cached.
                        if (mainId != groupAdapter!!.select + 1) return
                        removeAllPotView()
                        setChildData(mainId)
                    }

                    override fun onError(error: ResponseModel?) {
                        // Leaves any classes already shown in place and only shows the empty view
                        // when the grid has nothing.
                        if (classAdapter!!.itemCount == 0)
                            showEmptyView()
                    }
                })
    }

    private fun setChildData(mainId: Int) {
        // Replaces the grid contents, which may be a null or empty list, and then shows the empty
        // view if nothing is left to show.
        classAdapter!!.dataBeanList = datalist!![mainId]
        if (classAdapter!!.itemCount == 0) showEmptyView()
    }

    override fun initData() {
        getChildData(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_knowledge
    }

    override fun needFindView(): Boolean {
        return true
    }
}
