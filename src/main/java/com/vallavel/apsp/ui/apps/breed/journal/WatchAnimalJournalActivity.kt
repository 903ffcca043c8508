/*
 * Shows a single livestock journal entry and lets its author delete it. initView reads the entry
 * and block ids from the intent and works out the account context: a child user's main user id
 * with type 1, or the current user's own id with type 0. initData sends that context with the
 * entry id, and jiemiData fills the views from the response. If the load fails, a disconnect view
 * is shown whose retry callback runs initData again. Delete goes through a confirm dialog, then a
 * loading dialog, then onDelCall.
 */
package com.vallavel.apsp.ui.apps.breed.journal

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Default_NineLayoutAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.WatchSeaJournalModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.jaeger.ninegridimageview.NineGridImageView
import com.lzy.okgo.OkGo

class WatchAnimalJournalActivity : BaseActivity() {
    private var mainUserId: Long = 0//如果是子用户的话，为其主用户的id
    private var mainType: Int = 0//主用户为0，子用户为1

    /**
     * Both ids come from the launching intent and default to 0 when the extra is missing; they go
     * into the load and delete requests unchanged.
     */
    private var blockId: Long = 0
    private var id: Long = 0

    private var isChilds: Boolean = false

    private var content: TextView? = null//日志内容
    private var time: TextView? = null//日志时间

    private var myNineGrid: NineGridImageView<String>? = null//图片展示区域

    private var name: TextView? = null
    private var tv_del: TextView? = null//删除按钮

    private var tv_weather: TextView? = null
    private var tv_temp: TextView? = null
    private var tv_feedState: TextView? = null//天气相关

    private var tv_medicineId: TextView? = null
    private var tv_medicineAmount: TextView? = null//药剂

    private var tv_fodderId: TextView? = null
    private var tv_fodderAmount: TextView? = null//饲料

    private var yaoJi: LinearLayout? = null
    private var siLiao: LinearLayout? = null
    private var weather: LinearLayout? = null
    private var wenDu: LinearLayout? = null
    private var feedState: LinearLayout? = null

    var loading: Dialog_Loading? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("查看畜禽日志")

        blockId = intent.getLongExtra("blockId", 0)
        id = intent.getLongExtra("id", 0)

        isChilds = intent.getBooleanExtra("isChilds", false)
        // The mainUserId and mainType pair set here is sent with both the load and delete
        // requests, so these two values must stay consistent with each other.
        if (isChilds) {
//            如果是子用户的话，那么还需要将子用户的主用户id传过来
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        this.tv_del = findViewById(R.id.tv_del)
        this.content = findViewById(R.id.content)
        this.time = findViewById(R.id.time)
        this.tv_weather = findViewById(R.id.tv_weather)
        this.tv_temp = findViewById(R.id.tv_temp)
        this.tv_feedState = findViewById(R.id.tv_feedState)
        this.tv_medicineId = findViewById(R.id.tv_medicineId)
        this.tv_medicineAmount = findViewById(R.id.tv_medicineAmount)
        this.tv_fodderId = findViewById(R.id.tv_fodderId)
        this.tv_fodderAmount = findViewById(R.id.tv_fodderAmount)
        this.myNineGrid = findViewById(R.id.nineGrid)
        this.name = findViewById(R.id.name)
        this.yaoJi = findViewById(R.id.yaoJi)
        this.siLiao = findViewById(R.id.siLiao)
        this.weather = findViewById(R.id.weather)
        this.wenDu = findViewById(R.id.wenDu)
        this.feedState = findViewById(R.id.feedState)
        // The grid needs an adapter before jiemiData calls setImagesData on it.
        this.myNineGrid!!.adapter = Default_NineLayoutAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_journal_readanimal
    }

    override fun setListener() {
        // The loading dialog is created inside the confirm callback before onDelCall runs, because
        // onDelCall's callbacks use it with `!!`.
        this.tv_del!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                Dialog_ShowText(mActivity)
                        .setLabel("请注意")
                        .setMessage("确定要删除这条日志吗？")
                        .setOnCompleteClick {
                            loading = Dialog_Loading(mActivity)
                            loading!!.show()
                            loading!!.onLoading("正在删除")
                            onDelCall()
                        }
                        .show()
            }
        })
    }

    /**
     * This is passed to the disconnect view so that a retry reloads the entry with the same ids.
     */
    var onClickView: OnClickView = object : OnClickView {
        override fun onClick() {
            initData()
        }
    }

    override fun initData() {
        // The request uses the account context and block id set in initView, plus the entry id as
        // a parameter.
        Okgo.post<WatchSeaJournalModel>(ApiUrl.GetAnimalJournalById, mainUserId, mainType, blockId)
                .tag(this)
                .params("id", id)
                .execute(object : JsonCallback<WatchSeaJournalModel>() {
                    override fun onResponse(t: WatchSeaJournalModel?) {
                        removeAllPotView()
                        // The response and its resultData are assumed non-null here; a null
                        // response would throw.
                        jiemiData(t!!.resultData)
                    }

                    override fun onError(e: ResponseModel?) {
                        showDisconnetView(onClickView)
                    }
                })
    }

    /**
     * Each optional row is handled the same way: when its value is empty, or its id is 0 or less,
     * the whole row is hidden and its text is set to "". Rows are only ever hidden here, never
     * made visible again.
     */
    private fun jiemiData(resultData: WatchSeaJournalModel.ResultDataBean) {
        val creatorId = resultData.creatorId
        val userId = UserCenter.getInstance().userId

        // Only the entry's creator sees the delete button. The check compares against the
        // logged-in user's id, not mainUserId, so a child user sees it only for entries they wrote
        // themselves.
        if (creatorId == userId) {
            this.tv_del!!.visibility = View.VISIBLE
        } else {
            this.tv_del!!.visibility = View.GONE
        }

        this.name!!.text = "写日志人：" + resultData.creatorName
        this.content!!.text = resultData.remark
        this.time!!.text = resultData.createTime

        this.tv_weather!!.text = if (resultData.weather.isEmpty()) {
            this.weather!!.visibility = View.GONE
            ""
        } else {
            resultData.weather
        }
        this.tv_temp!!.text = if (resultData.temp.isEmpty()) {
            this.wenDu!!.visibility = View.GONE
            ""
        } else {
            resultData.temp
        }
        this.tv_feedState!!.text = if (resultData.feedState.isEmpty()) {
            this.feedState!!.visibility = View.GONE
            ""
        } else {
            resultData.feedState
        }
        // The medicine row depends only on medicineId. For example, medicineId 0 with
        // medicineAmount 5 hides the row and blanks both texts.
        this.tv_medicineId!!.text = if (resultData.medicineId <= 0) {
            this.yaoJi!!.visibility = View.GONE
            ""
        } else {
            resultData.medicineId.toString()
        }
        // The amount is blanked based on the id, not on its own value, so it always matches the
        // row's visibility.
        this.tv_medicineAmount!!.text = if (resultData.medicineId <= 0) "" else resultData.medicineAmount.toString()
        this.tv_fodderId!!.text = if (resultData.fodderId <= 0) {
            this.siLiao!!.visibility = View.GONE
            ""
        } else {
            resultData.fodderId.toString()
        }
        // Same rule as for medicine: fodderId 0 or less blanks the amount whatever fodderAmount
        // holds.
        this.tv_fodderAmount!!.text = if (resultData.fodderId <= 0) "" else resultData.fodderAmount.toString()
        this.myNineGrid!!.setImagesData(resultData.picPaths)
    }

    /**
     * This request is built directly with OkGo, so the bearer token and the mainId, type and
     * blockId headers are added by hand. The same context is sent with flag 3 and the entry id.
     */
    internal fun onDelCall() {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.DelJournal).tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("flag", 3)
                .params("id", id)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onError(e: ResponseModel?) {
                        // Shows the error's message for 1500 ms; the activity stays open.
                        loading!!.onFail(e!!.message, 1500)
                    }

                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete("删除完成", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // Result code 100 lets the calling screen tell that the entry was
                                // deleted before this screen closes.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }
                })
    }
}
