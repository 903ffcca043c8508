/*
 * Shows the signed-in user's contacts as a sectioned list indexed by letter, with a fixed "add
 * contact" header row. A POST request with the bearer token fetches the list, and listBean keeps
 * the raw server entries. jieMiData then turns those entries, plus a starred row for the user,
 * into sorted ContactsModel rows with section flags and hands them to the adapter. Fetches start
 * from onVisibleToUser, pull-to-refresh and onActivityResult. isInis and Apsp.refreshContacts
 * decide when a visible page fetches again, and logging out empties the list.
 */
package com.vallavel.apsp.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cc.solart.wave.WaveSideBarView
import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Home_ContactsAdapter
import com.vallavel.apsp.entity.ContactsListModel
import com.vallavel.apsp.entity.other.ContactsModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.MyDecoration
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.contacts.AddContactsActivity
import com.vallavel.apsp.ui.contacts.AddHistoryActivity
import com.vallavel.apsp.ui.login.LoginMainActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import de.hdodenhof.circleimageview.CircleImageView

class ContactsPage : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var headView: View? = null
    private var contactsAdapter: Home_ContactsAdapter? = null
    private lateinit var titleContent: RelativeLayout
    private lateinit var title: TextView
    private var sideBarView: WaveSideBarView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var search_bar: LinearLayout? = null
    /**
     * Set once jieMiData has built the list, and cleared when the page is seen while logged out;
     * while it is false, the next logged-in onVisibleToUser fetches.
     */
    private var isInis = false


    override fun getLayoutId(): Int {
        return R.layout.fragment_home_contactspage
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = findViewById(R.id.title) as TextView
        title.setText(R.string.title_contacts)
        titleContent = findViewById(R.id.title_content) as RelativeLayout
        refreshLayout = findViewById(R.id.refreshLayout) as SmartRefreshLayout?
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView?
        sideBarView = findViewById(R.id.side_view) as WaveSideBarView?
        search_bar = findViewById(R.id.search_bar) as LinearLayout?
        StatusBarUtil.setPaddingSmart(mActivity as Context,
                titleContent.parent as RelativeLayout)

        val gridLayoutManager = LinearLayoutManager(mActivity as Context)
        gridLayoutManager.isSmoothScrollbarEnabled = true
        recyclerView!!.setLayoutManager(gridLayoutManager)
        //添加分隔线
        recyclerView!!.addItemDecoration(MyDecoration(mActivity as Context, 1, 76, 36, 1, R.color.item_separation)
                .setNeedInvisible(object : MyDecoration.NeedInvisible {
                    // Hides the separator when position is below itemCount - 1 and that data entry
                    // is flagged isFooter, or when position equals itemCount; with itemCount 5,
                    // position 2 is hidden if data[2].isFooter, and position 5 is hidden
                    // regardless.
                    override fun checkSelf(position: Int): Boolean {
                        var isInvis = ((contactsAdapter!!.itemCount - 1) > position && (contactsAdapter!!.data[position] as ContactsModel).isFooter ||
                                position == contactsAdapter!!.itemCount)
                        return isInvis
                    }
                }))
        // The decoration callback above reads contactsAdapter only when it runs during drawing,
        // which is why it can be registered before the adapter is created here.
        contactsAdapter = Home_ContactsAdapter(ArrayList())
        contactsAdapter!!.addHeaderView(createHeaderView())
        contactsAdapter!!.openLoadAnimation(1)
        recyclerView!!.adapter = contactsAdapter
    }

    private fun createHeaderView(): View {
        // The header is inflated once and cached in headView, so later calls return the same view
        // and showRedPoint can update it.
        if (headView == null) {
            headView = LayoutInflater.from(mActivity as Context).inflate(R.layout.item_home_contacts, recyclerView, false)
            headView!!.setOnClickListener(object : NoDoubleClickListener() {
                override fun onOnceClick(v: View?) {
                    // Logged-out users are sent to the login screen; logged-in users go to the
                    // add-history screen.
                    if (!UserCenter.getInstance().isLogin) {
                        openActivity(Intent(mActivity as Context, LoginMainActivity::class.java), v!!)
                    } else {
                        openActivity(Intent(mActivity as Context, AddHistoryActivity::class.java), 0, v!!)
                    }
                }
            })
            headView!!.findViewById<TextView>(R.id.name).setText("添加新的联系人")
            headView!!.findViewById<CircleImageView>(R.id.image).setImageResource(R.drawable.icon_contacts_add)
        }
        return headView!!
    }


    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun getData() {
        // Clearing the shared flag marks the pending refresh as handled, so onVisibleToUser does
        // not fetch again for it.
        Apsp.refreshContacts = false
        onCall()
    }

    /**
     * The rows passed to the adapter, rebuilt by jieMiData; the item click handler reads userId
     * from it by adapter position.
     */
    private var dataList: MutableList<ContactsModel> = ArrayList()
    /**
     * Raw contact entries from the last successful response, replaced in full in onResponse.
     */
    private var listBean: MutableList<ContactsListModel.ResultDataBean.ListsBean> = ArrayList()
    /**
     * While logged out it only sets isInis; while logged in it clears dataList and rebuilds it, so
     * rows from earlier responses are not added to the new ones.
     */
    private fun jieMiData() {
        isInis = true
        if (UserCenter.getInstance().isLogin) {
            dataList.clear()

            // The signed-in user joins the list as their own row, with "☆" as its section key and
            // id -1 in place of a contact id.
            var model = ContactsModel()
            model.name = UserCenter.getInstance().userInfo.nickName
            model.pxy = "☆"
            model.id = -1
            model.userId = UserCenter.getInstance().userInfo.userId
            model.picPath = UserCenter.getInstance().userInfo.picPath
            model.identity = ""
            model.isFooter = true
            dataList.add(model)

            for (bean in listBean) {
                var contact = ContactsModel()
                contact.id = bean.contactId
                contact.userId = bean.userId
                contact.picPath = bean.picPath
                contact.identity = bean.identityName
                contact.name = bean.nickName
                dataList.add(contact)
            }
            // Uses ContactsModel's natural ordering, which must be applied before the neighbour
            // comparisons below.
            dataList.sort()

            // A row's isHeader is true when its pxy differs from the row before; the first and
            // last rows get isFooter true, and rows in between use the same previous-row
            // comparison. With keys ☆, A, A, B, row 1 is header and footer, row 2 is neither, and
            // row 3 is both.
            for (i in 0 until dataList.size) {
                if (i == 0) {
                    dataList[i].isHeader = true
                    dataList[i].isFooter = true
                } else {
                    dataList[i].isHeader = dataList[i].pxy != dataList[i - 1].pxy
                    if (i < dataList.size - 1) {
                        dataList[i].isFooter = dataList[i].pxy != dataList[i - 1].pxy
                    } else {
                        dataList[i].isFooter = true
                    }
                }
            }
            contactsAdapter!!.setNewData(dataList)
        }
    }

    override fun setListener() {
        search_bar!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                openActivity(Intent(mActivity as Context, AddContactsActivity::class.java), 0, v!!)
            }
        })
        sideBarView!!.setOnTouchLetterChangeListener(object : WaveSideBarView.OnTouchLetterChangeListener {
            override fun onLetterChange(letter: String) {
                // getPositionForSection returns -1 when no row has that letter, and then the list
                // stays where it is; otherwise that section's row is scrolled to the very top.
                var position = contactsAdapter!!.getPositionForSection(letter)
                if (position != -1) {
                    (recyclerView!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                }
            }
        })
        // Only pull-down refresh is used, and it fetches through getData.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getData()
            }
        })
        contactsAdapter!!.setOnItemClickListener { _, view, position ->
            openActivity(Intent(mActivity as Context, PersonalActivity::class.java)
                    .putExtra("userId", if (position == 0) {
                        UserCenter.getInstance().userInfo.userId
                    } else {
                        dataList[position].userId
                    }), 0, view)
        }

    }

    private fun onCall() {
        // The request is tagged with this fragment and carries the user's bearer token in the
        // Authorization header.
        OkGo.post<ContactsListModel>(ApiUrl.BASE_URL + ApiUrl.ContactsList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .execute(object : JsonCallback<ContactsListModel>() {
                    override fun onStart(request: Request<ContactsListModel, out Request<Any, Request<*, *>>>?) {
                    }

                    override fun onResponse(t: ContactsListModel?) {
                        // Stops the refresh spinner first, then replaces listBean, updates the
                        // badge from lastId and rebuilds the rows.
                        refreshLayout!!.finishRefresh()
                        listBean.clear()
                        listBean.addAll(t!!.resultData.lists)
                        showRedPoint(t.resultData.lastId)
                        jieMiData()
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the refresh ends as failed, and the rows already shown stay
                        // as they are.
                        refreshLayout!!.finishRefresh(false)
                    }

                })
    }

    private fun showRedPoint(lastId: Long) {
        // A positive lastId gets the orange badge background, and zero or less gets white; the
        // text colour is white in both cases, so lastId 0 shows nothing visible while lastId 3
        // shows a white "3" on orange.
        headView!!.findViewById<TextView>(R.id.occupation).setBackgroundResource(if (lastId > 0) R.drawable.bg_point_orange else R.color.white)
        headView!!.findViewById<TextView>(R.id.occupation).setText(lastId.toString())
        headView!!.findViewById<TextView>(R.id.occupation).setTextColor(ContextCompat.getColor(mActivity as Context, R.color.white))
    }

    /**
     * Empty because loading starts from onVisibleToUser.
     */
    override fun onLazyLoadOnce() {
    }

    override fun onVisibleToUser() {
        StatusBarUtil.darkMode(mActivity, true)
        // Seen while logged out, the page stops any refresh, shows an empty list and clears
        // isInis, so the next logged-in visit fetches. Seen while logged in, it fetches only when
        // nothing has been built yet or Apsp.refreshContacts has been set.
        if (!UserCenter.getInstance().isLogin) {
            isInis = false
            refreshLayout!!.finishRefresh(false)
            contactsAdapter!!.setNewData(ArrayList())
        } else {
            if (!isInis || Apsp.refreshContacts) {
                getData()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 100 triggers a fetch unless the shared refresh flag is already set.
        if (resultCode == 100 && !Apsp.refreshContacts) {
            getData()
        }
    }

}
