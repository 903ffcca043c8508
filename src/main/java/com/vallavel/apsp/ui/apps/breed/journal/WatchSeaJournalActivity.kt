/*
 * Shows one aquatic journal entry, fetched by id, and lets the entry's creator delete it. initView
 * reads the intent extras and picks the account the requests act for: with isChilds set,
 * mainUserId comes from the extras and mainType is 1; otherwise the signed-in user's id is used
 * with mainType 0. initData posts the lookup, and jiemiData fills the views, hiding each row whose
 * value is empty or non-positive. The delete button asks for confirmation, then onDelCall posts
 * the delete and, on success, sets a result and goes back. Both requests rely on the id, blockId,
 * mainUserId and mainType fields that initView sets.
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

class WatchSeaJournalActivity : BaseActivity() {

    /**
     * Journal entry id from the "id" extra, sent as the "id" parameter by both the lookup and the
     * delete; it is 0 when the extra is missing.
     */
    private var id: Long = 0
    private var blockId: Long = 0
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0
    private var mainType: Int = 0     // 0为　UserCenter.getInstance().getUserId()   1为　 mainUserId


    private var tv_del: TextView? = null
    private var content: TextView? = null
    private var time: TextView? = null
    private var tv_weather: TextView? = null
    private var tv_temp: TextView? = null
    private var tv_feedState: TextView? = null
    private var tv_medicineId: TextView? = null
    private var tv_medicineAmount: TextView? = null
    private var tv_fertilizerId: TextView? = null
    private var tv_fertilizerAmount: TextView? = null
    private var tv_fodderId: TextView? = null
    private var tv_fodderAmount: TextView? = null
    private var myNineGrid: NineGridImageView<String>? = null
    private var name: TextView? = null
    private var yaoJi: LinearLayout? = null
    private var feiLiao: LinearLayout? = null
    private var siLiao: LinearLayout? = null
    private var weather: LinearLayout? = null
    private var wenDu: LinearLayout? = null
    private var feedState: LinearLayout? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_apps_journal_readsea
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("查看水产日志")
        blockId = intent.getLongExtra("blockId", 0)
        id = intent.getLongExtra("id", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // For isChilds, a missing "mainUserId" extra leaves mainUserId at 0.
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
        tv_fodderId = findViewById(R.id.tv_fodderId)
        tv_fodderAmount = findViewById(R.id.tv_fodderAmount)
        myNineGrid = findViewById(R.id.nineGrid)
        name = findViewById(R.id.name)
        yaoJi = findViewById(R.id.yaoJi)
        feiLiao = findViewById(R.id.feiLiao)
        siLiao = findViewById(R.id.siLiao)
        weather = findViewById(R.id.weather)
        wenDu = findViewById(R.id.wenDu)
        feedState = findViewById(R.id.feedState)


        // The adapter is set here, before jiemiData calls setImagesData on the same grid.
        myNineGrid!!.setAdapter(Default_NineLayoutAdapter())
    }

    override fun setListener() {
        tv_del!!.setOnClickListener(object : NoDoubleClickListener() {
            // Only the dialog's complete callback starts the delete, so dismissing the dialog
            // sends nothing.
            override fun onOnceClick(v: View?) {
                Dialog_ShowText(mActivity)
                        .setLabel("请注意")
                        .setMessage("确定要删除这条日志吗？")
                        .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                            override fun complete() {
                                // onDelCall's callbacks dereference loading with !!, so it must be
                                // assigned here before onDelCall is called.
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

    fun onDelCall() {
        // Builds the full URL from BASE_URL and sets the auth, mainId, type and blockId headers by
        // hand, then sends flag 1 with the entry id.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.DelJournal)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("flag", 1)
                .params("id", id)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete("删除完成", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // The result code is set before onBackPressed so it is in place
                                // when the activity closes; this runs only after the 1500 ms
                                // completion message ends.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        // Assumes the error model is non-null and shows its message for 1500 ms.
                        loading!!.onFail(e!!.message, 1500)
                    }
                })
    }


    var loading: Dialog_Loading? = null
    override fun initData() {
        // Passes the same three values that onDelCall sends as the mainId, type and blockId
        // headers.
        Okgo.post<WatchSeaJournalModel>(ApiUrl.GetSeaJournalById, mainUserId, mainType, blockId)
                .tag(this)
                .params("id", id)
                .execute(object : JsonCallback<WatchSeaJournalModel>() {
                    override fun onResponse(t: WatchSeaJournalModel?) {
                        removeAllPotView()
                        // resultData is dereferenced with !!, so a null body on a successful
                        // response throws here.
                        jiemiData(t!!.resultData)
                    }

                    override fun onError(e: ResponseModel?) {
                        // The retry view is given onClickView, which calls initData again.
                        showDisconnetView(onClickView)
                    }
                })
    }

    private fun jiemiData(resultData: WatchSeaJournalModel.ResultDataBean) {
        // Compares the creator with the signed-in user, not with mainUserId, so a viewer acting
        // for another account sees no delete button on entries that account wrote.
        if (resultData.creatorId == UserCenter.getInstance().userId) {
            tv_del!!.visibility = View.VISIBLE
        } else {
            tv_del!!.visibility = View.GONE
        }
        name!!.text = "写日志人：" + resultData.creatorName
        content!!.text = resultData.remark
        time!!.text = resultData.createTime
        // On an empty value the text becomes "" and the also block hides the row container; for
        // example, weather "" hides the weather row, while "sunny" is shown as is.
        tv_weather!!.text = if (resultData.weather.isEmpty()) "".also { weather!!.visibility = View.GONE } else resultData.weather
        tv_temp!!.text = if (resultData.temp.isEmpty()) "".also { wenDu!!.visibility = View.GONE } else resultData.temp
        tv_feedState!!.text = if (resultData.feedState.isEmpty()) "".also { feedState!!.visibility = View.GONE } else resultData.feedState

        // A non-positive id counts as absent. With medicineId 0, both texts are empty and yaoJi is
        // hidden. With medicineId 5, the texts read "5" and the medicineAmount value.
        tv_medicineId!!.text = if (resultData.medicineId <= 0) "".also { yaoJi!!.visibility = View.GONE } else resultData.medicineId.toString()
        // The amount is gated on the id, not on its own value, so an amount with no id is never
        // shown.
        tv_medicineAmount!!.text = if (resultData.medicineId <= 0) "" else resultData.medicineAmount.toString()
        tv_fertilizerId!!.text = if (resultData.fertilizerId <= 0) "".also { feiLiao!!.visibility = View.GONE } else resultData.fertilizerId.toString()
        tv_fertilizerAmount!!.text = if (resultData.fertilizerId <= 0) "" else resultData.fertilizerAmount.toString()
        tv_fodderId!!.text = if (resultData.fodderId <= 0) "".also { siLiao!!.visibility = View.GONE } else resultData.fodderId.toString()
        tv_fodderAmount!!.text = if (resultData.fodderId <= 0) "" else resultData.fodderAmount.toString()

        // The picPaths list goes to the grid through the adapter set in initView.
        myNineGrid!!.setImagesData(resultData.picPaths)
    }

    /**
     * Retry handler given to showDisconnetView; each click repeats the lookup.
     */
    var onClickView: OnClickView = object : OnClickView {
        override fun onClick() {
            initData()
        }

    }
}
