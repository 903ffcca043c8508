/*
 * Lets a user write an animal breeding journal entry (weather, temperature, feeding state, a
 * remark, an optional medicine and fodder with amounts, and photos) and posts it as a multipart
 * form. initView reads blockId and the sub-user flag from the intent and fixes mainUserId and
 * mainType, which both the input list request in initData and the upload headers then use.
 * initData fills list1 and list2 through jiemiData, and the same lists are indexed by spinner
 * position when submitting. Picked photos arrive through onActivityResult into PickerPhotoUtils,
 * whose imagePath list onClick hands to upLoadLog. A successful upload returns result code 100 and
 * closes the screen.
 */
package com.vallavel.apsp.ui.apps.breed.journal

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Input_SpinnerAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.IvmListForJournalModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.FileTools
import com.vallavel.apsp.tools.PickerPhotoUtils
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

import java.io.File

class AddAnimalJouranalActivity : BaseActivity() {
    private var content: EditText? = null
    private var textLength: TextView? = null
    private var ed_weather: EditText? = null
    private var ed_temp: EditText? = null
    private var ed_feedState: EditText? = null
    private var ed_medicineAmount: EditText? = null
    private var ed_fodderAmount: EditText? = null
    private var imageRecycler: RecyclerView? = null
    private var btnSubmit: Button? = null
    private var scrollView: ScrollView? = null
    private var sp_medicineId: Spinner? = null
    private var sp_fodderId: Spinner? = null
    /**
     * Read from the "blockId" extra, 0 when absent; sent with the input list request and with the
     * upload as both header and form field.
     */
    private var blockId: Long = 0
    /**
     * Chooses where mainUserId comes from in initView and whether mainType is 1 or 0.
     */
    private var isChilds: Boolean = false
    private var photoUtils: PickerPhotoUtils? = null

    //商家中心UserId  或子用户MainId
    private var mainUserId: Long = 0

    //0商家，1子用户
    private var mainType: Int = 0

    private var dialogLoading: Dialog_Loading? = null

    override fun getLayoutId(): Int = R.layout.activity_apps_addjournal_animal

    /**
     * list1 backs the medicine spinner and list2 the fodder spinner; jiemiData puts the
     * placeholder in first, so spinner position equals list index and position 0 means nothing
     * chosen.
     */
    private val list1 = ArrayList<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean>()
    private val list2 = ArrayList<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean>()
    private val adapter1 = Input_SpinnerAdapter()
    private val adapter2 = Input_SpinnerAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        title("写日志")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // A sub-user takes its id from the "mainUserId" extra with type 1; otherwise the logged-in
        // user's id is used with type 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        textLength = findViewById(R.id.textLength)
        content = findViewById(R.id.content)
        ed_weather = findViewById(R.id.ed_weather)
        ed_temp = findViewById(R.id.ed_temp)
        ed_feedState = findViewById(R.id.ed_feedState)
        ed_medicineAmount = findViewById(R.id.ed_medicineAmount)
        ed_fodderAmount = findViewById(R.id.ed_fodderAmount)
        sp_medicineId = findViewById(R.id.sp_medicineId)
        sp_fodderId = findViewById(R.id.sp_fodderId)
        imageRecycler = findViewById(R.id.image_recycler)
        btnSubmit = findViewById<View>(R.id.submit) as Button
        scrollView = findViewById<View>(cc.solart.wave.R.id.scrollView) as ScrollView
        // 初始化打开相册的工具类
        photoUtils = PickerPhotoUtils(this, imageRecycler)
        //图片地址设置GridLayoutManager  布局管理器
        setRecyclerViewManager()
        // Adapters are bound while still empty; jiemiData later replaces their dataBeanList once
        // the server answers.
        sp_medicineId!!.adapter = adapter1
        sp_fodderId!!.adapter = adapter2
        sp_medicineId!!.setSelection(0)
        sp_fodderId!!.setSelection(0)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the photo grid column count after rotation or a window resize.
        setRecyclerViewManager()
    }

    private fun setRecyclerViewManager() {
        // Portrait gives 3 columns and landscape 6, so a phone turned sideways shows 6 thumbnails
        // per row.
        imageRecycler!!.layoutManager = GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 3 else 6)
        // On Android N and later, multi-window mode forces 3 columns whatever the orientation,
        // overriding the line above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode) {
            imageRecycler!!.layoutManager = GridLayoutManager(mActivity, 3)
        }
    }

    override fun setListener() {
        sp_medicineId!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Position 0 is the placeholder, so the amount field hides; upLoadLog also sends
                // "0" for that case, so any hidden text is not used.
                if (position == 0) {
                    ed_medicineAmount!!.visibility = View.GONE
                } else {
                    ed_medicineAmount!!.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        sp_fodderId!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                if (position == 0) {
                    ed_fodderAmount!!.visibility = View.GONE
                } else {
                    ed_fodderAmount!!.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        /**
         * 提交事件
         */
        btnSubmit!!.setOnClickListener { v -> onClick(v) }
        // Keeps the counter under the remark box current as the user types.
        content!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 300, e.g. 42 characters display as "42/300".
                textLength!!.setText(s!!.length.toString() + "" + "/300")
            }
        })
    }

    override fun initData() {
        // Asks for the inputs usable for this block under the resolved user id and type; tag(this)
        // ties the request to this activity.
        Okgo.post<IvmListForJournalModel>(ApiUrl.GetInvestmentListForJournal, mainUserId, mainType, blockId)
                .tag(this)
                .execute(object : JsonCallback<IvmListForJournalModel>() {
                    override fun onResponse(t: IvmListForJournalModel?) {
                        jiemiData(t!!.resultData)
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the spinners still get their placeholder, so the form stays
                        // usable with no inputs chosen, and the server message is toasted.
                        jiemiData(ArrayList())
                        AppToast.showShortText(mActivity, e!!.message)
                    }

                })
    }

    /**
     * Rebuilds both spinner lists from the response, each starting with a shared "not selected"
     * placeholder entry.
     */
    private fun jiemiData(resultData: List<IvmListForJournalModel.ResultDataBean>) {
        val bean = IvmListForJournalModel.ResultDataBean.OutInvestmentsBean()
        bean.name = "--未选择--"
        list1.removeAll(list1)
        list1.add(bean)
        list2.removeAll(list1)
        list2.add(bean)
        // An empty result leaves each spinner with the placeholder only.
        if (!resultData.isEmpty()) {
            val l1 = resultData[0].getOutInvestments()
            list1.addAll(l1)
            // Entry 0 feeds the medicine spinner and entry 1 the fodder spinner; a result without
            // entry 1 leaves the fodder spinner with only the placeholder.
            val l2 = resultData.getOrNull(1)?.getOutInvestments()
            list2.addAll(l2 ?: emptyList())
        }
        adapter1.dataBeanList = list1
        adapter2.dataBeanList = list2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoUtils!!.onResultCall(requestCode, resultCode, data, scrollView)
    }

    /**
     * 上传
     */
    private fun upLoadLog(picFiles: List<String>) {
        // Runs on a new thread; paths whose file no longer exists are dropped, so 3 picked paths
        // with one deleted upload 2 files.
        Thread(Runnable {
            val files = ArrayList<File>()
            for (filePath in picFiles) {
                val file = File(filePath)
                if (file.exists()) {
                    files.add(file)
                }
            }
            // An amount is sent as "0" when the spinner is at the placeholder or the amount field
            // is empty, so the form never carries an empty amount. The chosen input's id goes as
            // the id, 0 for the placeholder. blockId travels both as a header and as a form field.
            OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddAnimalJournal).tag(this)
                    .isMultipart(true)
                    .headers("Authorization", UserCenter.getInstance().BearerToken())
                    .headers("mainId", mainUserId.toString() + "")
                    .headers("type", mainType.toString() + "")
                    .headers("blockId", blockId.toString() + "")
                    .params("blockId", blockId)
                    .params("seaProductionId", "0")
                    .params("weather", ed_weather!!.getText().toString())
                    .params("temp", ed_temp!!.getText().toString())
                    .params("feedState", ed_feedState!!.getText().toString())
                    .params("remark", content!!.getText().toString())
                    .params("medicineId", (list1.getOrNull(sp_medicineId!!.getSelectedItemPosition())?.id ?: 0).toString())
                    .params("medicineAmount", if (sp_medicineId!!.getSelectedItemPosition() <= 0) "0" else if (ed_medicineAmount!!.getText().toString().length == 0) "0" else ed_medicineAmount!!.getText().toString())
                    .params("fodderId", (list2.getOrNull(sp_fodderId!!.getSelectedItemPosition())?.id ?: 0).toString())
                    .params("fodderAmount", if (sp_fodderId!!.getSelectedItemPosition() <= 0) "0" else if (ed_fodderAmount!!.getText().toString().length == 0) "0" else ed_fodderAmount!!.getText().toString())
                    .addFileParams("files", files)
                    .execute(object : JsonCallback<DefaultRequest>() {
                        // Shows the success message for 1500 ms, then reports result 100 to the
                        // caller and leaves the screen.
                        override fun onResponse(d: DefaultRequest?) {
                            dialogLoading!!.onComplete("提交成功", 1500) {
                                setResult(100)
                                onBackPressed()
                            }
                        }

                        // Shows the server message for 1500 ms and keeps the form open so the user
                        // can submit again.
                        override fun onError(e: ResponseModel?) {
                            dialogLoading!!.onFail(e!!.message, 1500)
                        }
                    })
        }).start()

    }


    /**
     * Removes the temporary images kept under the external cache "img" folder, then releases the
     * photo helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        //清除临时文件
        FileTools.deleteDir(externalCacheDir.toString() + File.separator + "img" + File.separator)
        photoUtils!!.onDestroy()
        photoUtils = null
    }


    /**
     * Only the submit button is handled; any other view id does nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.submit -> {
                // A new loading dialog is made on each tap, and the upload callbacks update
                // whichever one is current.
                dialogLoading = Dialog_Loading(this)
                dialogLoading!!.show()
                dialogLoading!!.onLoading("正在提交")
                upLoadLog(photoUtils!!.imagePath)
            }
            else -> {
            }
        }
    }

    override fun needFindView(): Boolean {
        return true
    }

}
