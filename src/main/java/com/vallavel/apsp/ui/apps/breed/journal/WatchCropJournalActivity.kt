/*
 * Shows one crop journal entry read-only and lets its creator delete it. initView reads the entry
 * id, block id and child-view flag from the intent, picks the owner id and type that both requests
 * carry, and binds the views. initData fetches the entry, and jiemiData fills the fields, hiding
 * rows whose values are empty. Delete goes through a confirm dialog, then onDelCall posts the
 * removal, sets result code 100 and closes. A failed fetch shows a retry view whose callback runs
 * initData again.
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

class WatchCropJournalActivity : BaseActivity() {
    /**
     * Owner context sent with the fetch and the delete: for a child view it is the intent's
     * mainUserId with type 1, otherwise the logged-in user with type 0.
     */
    private var mainUserId: Long = 0
    private var mainType: Int = 0
    /**
     * Created only in the confirm handler, just before onDelCall runs, because onDelCall's
     * callbacks use it with !!.
     */
    var loading: Dialog_Loading? = null
    private var id: Long = 0
    private var blockId: Long = 0
    private var isChilds: Boolean = false

    private var tv_del: TextView? = null
    private var content: TextView? = null
    private var time: TextView? = null
    private var tv_weather: TextView? = null
    private var weather: LinearLayout? = null
    private var tv_temp: TextView? = null
    private var wenDu: LinearLayout? = null
    private var tv_feedState: TextView? = null
    private var feedState: LinearLayout? = null
    private var tv_medicineId: TextView? = null
    private var tv_medicineAmount: TextView? = null
    private var yaoJi: LinearLayout? = null
    private var tv_fertilizerId: TextView? = null
    private var tv_fertilizerAmount: TextView? = null
    private var feiLiao: LinearLayout? = null
    private var myNineGrid: NineGridImageView<String>? = null
    private var name: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_journal_readcrop
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("查看作物日志")
        blockId = intent.getLongExtra("blockId", 0)
        id = intent.getLongExtra("id", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)

        // The isChilds extra decides whose journal is addressed. When it is absent it defaults to
        // false, so the current user's id and type 0 are used.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        tv_del = findViewById(R.id.tv_del)

        content = findViewById(R.id.content)
        time = findViewById(R.id.time)

        tv_weather = findViewById(R.id.tv_weather)
        tv_temp = findViewById(R.id.tv_temp)
        tv_feedState = findViewById(R.id.tv_feedState)
        tv_medicineId = findViewById(R.id.tv_medicineId)
        tv_medicineAmount = findViewById(R.id.tv_medicineAmount)
        tv_fertilizerId = findViewById(R.id.tv_fertilizerId)
        tv_fertilizerAmount = findViewById(R.id.tv_fertilizerAmount)
        myNineGrid = findViewById(R.id.nineGrid)
        name = findViewById(R.id.name)
        yaoJi = findViewById(R.id.yaoJi)
        feiLiao = findViewById(R.id.feiLiao)
        weather = findViewById(R.id.weather)
        wenDu = findViewById(R.id.wenDu)
        feedState = findViewById(R.id.feedState)

        // The adapter has to be set here, before jiemiData passes picPaths to setImagesData.
        myNineGrid!!.setAdapter(Default_NineLayoutAdapter())
    }

    override fun setListener() {
        tv_del!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                Dialog_ShowText(mActivity)
                        .setLabel("请注意")
                        .setMessage("确定要删除这条日志吗？")
                        .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                            // Runs only after the user confirms. The loading dialog is shown with
                            // its deleting message before the request starts, so the callbacks can
                            // update it.
                            override fun complete() {
                                loading = Dialog_Loading(mActivity)
                                loading!!.show()
                                loading!!.onLoading("正在删除")
                                onDelCall()
                            }
                        })
                        .show()
            }
        })
    }

    internal fun onDelCall() {
        // The owner id, type and blockId go as headers. The entry id and a flag of 2 go as form
        // params, and the request is tagged with this activity.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.DelJournal)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString() + "")
                .headers("type", mainType.toString() + "")
                .headers("blockId", blockId.toString() + "")
                .params("flag", 2)
                .params("id", id)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        // On success the dialog shows a completion message for 1500 ms. Only after
                        // that does onFinish close the screen.
                        loading!!.onComplete("删除完成", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // The result code is set before onBackPressed so it goes back with
                                // the finishing activity.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        // The server's message is shown for 1500 ms. The activity stays open, so
                        // the user can try again.
                        loading!!.onFail(e!!.message, 1500)
                    }
                })
    }

    /**
     * Passed to showDisconnetView. Each tap re-runs initData with the same id and owner context.
     */
    var onClickView: OnClickView = object : OnClickView {
        override fun onClick() {
            initData()
        }
    }

    override fun initData() {
        // The Okgo wrapper takes the owner id, type and blockId directly. Only the entry id is
        // added as a param.
        Okgo.post<WatchSeaJournalModel>(ApiUrl.GetCropJournalById, mainUserId, mainType, blockId)
                .tag(this)
                .params("id", id)
                .execute(object : JsonCallback<WatchSeaJournalModel>() {
                    override fun onResponse(t: WatchSeaJournalModel?) {
                        // Called before the data is bound, once a response has arrived.
                        removeAllPotView()
                        jiemiData(t!!.resultData)
                    }

                    override fun onError(e: ResponseModel?) {
                        showDisconnetView(onClickView)
                    }
                })
    }

    private fun jiemiData(resultData: WatchSeaJournalModel.ResultDataBean?) {
        // The delete button is shown only to the entry's creator. For example, creatorId 42 with
        // userId 42 shows it, and any other creator hides it.
        if (resultData!!.creatorId == UserCenter.getInstance().userId) {
            tv_del!!.visibility = View.VISIBLE
        } else {
            tv_del!!.visibility = View.GONE
        }
        name!!.text = "写日志人：" + resultData.creatorName
        content!!.text = resultData.remark
        time!!.text = resultData.createTime

        // An empty value hides the whole row container and sets the text to "". Otherwise the raw
        // string is shown.
        tv_weather!!.text = if (resultData.weather.isEmpty()) {
            weather!!.visibility = View.GONE
            ""
        } else
            resultData.weather
        tv_temp!!.text = if (resultData.temp.isEmpty()) {
            wenDu!!.visibility = View.GONE
            ""
        } else
            resultData.temp
        tv_feedState!!.text = if (resultData.feedState.isEmpty()) {
            feedState!!.visibility = View.GONE
            ""
        } else
            resultData.feedState
        // A medicineId of 0 or less counts as no medicine. The yaoJi row is hidden and both the id
        // and amount texts are blanked.
        tv_medicineId!!.text = if (resultData.medicineId <= 0) {
            yaoJi!!.visibility = View.GONE
            ""
        } else
            resultData.medicineId.toString()
        // The amount depends on medicineId, not on its own value. For example, medicineId 0 with
        // medicineAmount 5 shows "".
        tv_medicineAmount!!.text = if (resultData.medicineId <= 0) "" else resultData.medicineAmount.toString()
        // Same rule as medicine. A fertilizerId of 0 or less hides feiLiao and blanks both texts.
        tv_fertilizerId!!.text = if (resultData.fertilizerId <= 0) {
            feiLiao!!.visibility = View.GONE
            ""
        } else
            resultData.fertilizerId.toString()
        tv_fertilizerAmount!!.text = if (resultData.fertilizerId <= 0) "" else resultData.fertilizerAmount.toString()
        // The picture paths go to the grid, which draws them through the adapter set in initView.
        myNineGrid!!.setImagesData(resultData.picPaths)
    }
}
