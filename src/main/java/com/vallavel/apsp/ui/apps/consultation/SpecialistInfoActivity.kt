/*
 * Shows one specialist's profile and the questions addressed to them, keyed by the "id" extra read
 * in initView. initView binds the views, attaches the question adapter and calls onCall, which
 * loads the profile and hands it to fullData for display. The question list is loaded by initData,
 * which the pull-to-refresh listener also calls. Both requests send the same specialist id and
 * Bearer token and are tagged with this activity. Screens started with request code 1 that return
 * result code 100 cause autoRefresh, which reloads the list through the same listener.
 */
package com.vallavel.apsp.ui.apps.consultation

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Apps_QuestionListAdapter
import com.vallavel.apsp.entity.QuestionListModel
import com.vallavel.apsp.entity.SpecialistInfoModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

class SpecialistInfoActivity : BaseActivity() {
    /**
     * Defaults to 0 when the extra is missing. It is sent as specialistId in both requests and
     * passed on as "id" to the more and ask screens.
     */
    private var id = 0L//专家id
    private var specialistInfoModel: SpecialistInfoModel? = null
    /**
     * Null until the first successful list response, then replaced as a whole on each one. Click
     * handlers index it by adapter position, so it must hold the same items the adapter was given.
     */
    private var questionList: MutableList<QuestionListModel.ResultDataBean.ListsBean>? = null
    private var plistAdapter: Apps_QuestionListAdapter? = null


    override fun getLayoutId(): Int = R.layout.activity_apps_specialist_info

    private var top: RelativeLayout? = null
    private var headImage: CircleImageView? = null
    private var name: TextView? = null
    private var image: ImageView? = null
    private var type: TextView? = null
    private var zhuanYe: TextView? = null
    private var danWei: TextView? = null
    private var email: TextView? = null
    private var introduce: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var btnMore: RelativeLayout? = null
    private var btnAsk: FloatingActionButton? = null
    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        title("专家")
        // Read before onCall, because that request sends it as a parameter.
        id = intent.getLongExtra("id", 0L)
        top = findViewById(R.id.top)
        headImage = findViewById(R.id.headImage)
        name = findViewById(R.id.name)
        image = findViewById(R.id.image)
        type = findViewById(R.id.type)
        zhuanYe = findViewById(R.id.zhuanYe)
        danWei = findViewById(R.id.danWei)
        email = findViewById(R.id.email)
        introduce = findViewById(R.id.introduce)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        btnMore = findViewById(R.id.more)
        btnAsk = findViewById(R.id.btn_ask)
        plistAdapter = Apps_QuestionListAdapter(this)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = plistAdapter
        // Fetches only the profile. The question list comes from initData.
        onCall()
    }

    override fun setListener() {

        // Load-more stays off because initData always sends lastId 0, so this screen only ever
        // shows that first batch. The "more" button opens the longer list elsewhere.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener {
            initData()
        }

        headImage!!.setOnClickListener {
            // Taps before the profile has arrived are ignored by the early return. The non-null
            // assertion throws if the server sent no userId.
            val resultData = specialistInfoModel?.resultData ?: return@setOnClickListener
            val intent = Intent(getMActivity(), PersonalActivity::class.java)
            intent.putExtra("userId", resultData.userId!!)
            startActivity(intent)
        }
        plistAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                // The view type tells which part of a row was tapped. A CircleImageView opens the
                // asker's personal page. Any other view opens the question detail with request
                // code 1, so a result of 100 reloads this list.
                if (view is CircleImageView) {
                    val intent = Intent(getMActivity(), PersonalActivity::class.java)
                    intent.putExtra("userId", questionList!![position].askId)
                    startActivity(intent)
                } else {
                    val intent = Intent(getMActivity(), QuestionAnswerActivity::class.java)
                    intent.putExtra("questionId", questionList!![position].id)
                    intent.putExtra("userId", questionList!![position].askId)
                    ActivityCompat.startActivityForResult(getMActivity(), intent, 1, Animation_Tools.scaleUpAnimation(view).toBundle())
                }

            }

        })
        // Both buttons go through onClick, which picks the action by view id.
        btnAsk!!.setOnClickListener { view -> onClick(view) }
        btnMore!!.setOnClickListener { view -> onClick(view) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is used by both the question detail and the ask screen. Result 100
        // triggers autoRefresh, which fires the refresh listener and so initData. Any other result
        // leaves the screen unchanged.
        if (requestCode == 1 && resultCode == 100)
            refreshLayout!!.autoRefresh()
    }


    override fun initData() {
        // The lastId parameter is fixed at 0, so every call requests the same starting point
        // rather than paging onward.
        OkGo.post<QuestionListModel>(ApiUrl.BASE_URL + ApiUrl.QuestionList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("specialistId", id)
                .params("lastId", 0)
                .execute(object : JsonCallback<QuestionListModel>() {
                    override fun onResponse(t: QuestionListModel?) {
                        removeAllPotView()
                        refreshLayout!!.finishRefresh()
                        // Stored so the item click handler can look up askId and id by position.
                        // The non-null assertions throw if the body or resultData is missing.
                        questionList = t!!.resultData!!.lists
                        plistAdapter!!.setDataList(questionList)
                        // The empty view is shown only when the new data leaves the adapter with
                        // no rows. removeAllPotView runs first to clear whatever overlay was
                        // showing before.
                        if (plistAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // Marks the refresh as failed. Rows already loaded stay visible, and the
                        // empty view appears only if nothing was ever loaded.
                        refreshLayout!!.finishRefresh(false)
                        if (plistAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }


    /**
     * Requires specialistInfoModel to be set; it is called only from onCall's success path. The
     * image URL is ApiUrl.BASE plus picPath, with pic_head as the placeholder. Each text field is
     * prefixed with its label.
     */
    fun fullData() {
        val resultData = specialistInfoModel!!.resultData

        Glide.with(getMActivity() as FragmentActivity).load(ApiUrl.BASE + resultData!!.picPath)
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
                .into(headImage!!)
        name!!.text = resultData.realName
        type!!.text = resultData.position
        zhuanYe!!.text = "专业：" + resultData.specialty
        danWei!!.text = "单位：" + resultData.unit
        email!!.text = "邮箱：" + resultData.email
        introduce!!.text = "简介：" + resultData.brief
    }

    private fun onCall() {
        OkGo.post<SpecialistInfoModel>(ApiUrl.BASE_URL + ApiUrl.SpecialistInfo)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("specialistId", id)
                .execute(object : JsonCallback<SpecialistInfoModel>() {
                    override fun onResponse(t: SpecialistInfoModel?) {
                        removeAllPotView()
                        // Ends any running refresh animation, even though this request is not
                        // started by a refresh.
                        refreshLayout!!.finishRefresh()
                        specialistInfoModel = t!!
                        fullData()
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure a dialog shows the server's message, and the profile views
                        // keep their layout defaults. e!! throws if no error model is supplied.
                        val dialog = Dialog_ShowText(getMActivity())
                        dialog.setLabel("错误提示")
                        dialog.setMessage(e!!.message)
                        dialog.show()
                    }
                })

    }

    /**
     * "more" opens the full question list with a plain start and expects no result. btn_ask uses
     * request code 1, so a posted question that returns 100 refreshes this screen.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.more -> {
                val intent = Intent(this, QuestionListActivity::class.java)
                intent.putExtra("id", id)
                ActivityCompat.startActivity(this, intent, Animation_Tools.scaleUpAnimation(view).toBundle())
            }
            R.id.btn_ask -> {
                val intent = Intent(this, ReleaseQuestionActivity::class.java)
                intent.putExtra("id", id)
                ActivityCompat.startActivityForResult(this, intent, 1, Animation_Tools.scaleUpAnimation(view).toBundle())
            }
        }
    }

    private val onClickView = (object : OnClickView {
        override fun onClick() {
            // autoRefresh plays the refresh animation and invokes the refresh listener, which
            // reloads the question list.
            refreshLayout!!.autoRefresh()
        }
    })
}
