/*
 * Lets a user write a crop journal entry for a block and upload it with photos. Launch extras set
 * the block and whose journal it is, and initData fetches the input lists that jiemiData loads
 * into the medicine and fertilizer spinners, each headed by a placeholder at position 0. Choosing
 * a real item shows its amount field. The submit button opens a loading dialog and calls
 * upLoadLog, which sends the form fields and photo files as one multipart request from a
 * background thread. Photo picking goes through PickerPhotoUtils, which receives activity results
 * and is released in onDestroy together with the cached img folder.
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
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.FileTools
import com.vallavel.apsp.tools.PickerPhotoUtils
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

import java.io.File

/**
 * 种植业写日志
 */
class AddCropJouranalActivity : BaseActivity() {

    private var blockId: Long = 0
    private var mainType: Int = 0
    /**
     * Sent as mainId. It is the mainUserId extra when isChilds is set, otherwise the logged-in
     * user's id; mainType is 1 and 0 for those two cases.
     */
    private var mainUserId: Long = 0
    private var isChilds: Boolean = false
    private lateinit var textLength: TextView
    private lateinit var content: EditText
    private lateinit var ed_weather: EditText
    private lateinit var ed_temp: EditText
    private lateinit var ed_feedState: EditText
    private lateinit var ed_medicineAmount: EditText
    private lateinit var ed_fertilizerAmount: EditText

    private lateinit var sp_medicineId: Spinner
    private lateinit var sp_fertilizerId: Spinner

    private lateinit var imageRecycler: RecyclerView
    private lateinit var btnSubmit: Button
    /**
     * Nullable because onDestroy clears it; every other use assumes it is still set.
     */
    private var photoUtils: PickerPhotoUtils? = null
    private lateinit var scrollView: ScrollView
    /**
     * Assigned only when submit is clicked, before upLoadLog runs, so its callbacks always find it
     * set.
     */
    private lateinit var dialogLoading: Dialog_Loading
    override fun getLayoutId(): Int {
        return R.layout.activity_apps_addjournal_crop
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("写日志")
        // Missing extras fall back to 0 and false, so a launch without isChilds uses the current
        // user.
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)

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
        ed_fertilizerAmount = findViewById(R.id.ed_fertilizerAmount)

        sp_medicineId = findViewById(R.id.sp_medicineId)
        sp_fertilizerId = findViewById(R.id.sp_fertilizerId)
        imageRecycler = findViewById(R.id.image_recycler)
        btnSubmit = findViewById(R.id.submit)
        scrollView = findViewById(cc.solart.wave.R.id.scrollView)
        photoUtils = PickerPhotoUtils(this, imageRecycler)

        setRecyclerViewManager()
        //药剂
        sp_medicineId.adapter = adapter1
        sp_fertilizerId.adapter = adapter2

        // Starts both spinners on their first entry, which is the placeholder once jiemiData has
        // filled the lists.
        sp_medicineId.setSelection(0)
        sp_fertilizerId.setSelection(0)
    }

    /**
     * A rotation or window resize recomputes the photo grid's column count.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setRecyclerViewManager()
    }

    /**
     * Uses 3 columns in portrait and 6 otherwise; on Android N and later, multi-window mode
     * replaces that with 3 whatever the orientation.
     */
    private fun setRecyclerViewManager() {
        imageRecycler.layoutManager = GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 3 else 6)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode) {
            imageRecycler.layoutManager = GridLayoutManager(mActivity, 3)
        }
    }

    /**
     * Reads the lateinit views assigned in initView, so it must run after it or those reads throw.
     */
    override fun setListener() {
        sp_medicineId.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Position 0 is the placeholder, so the amount field hides; any real medicine
                // shows it.
                if (position == 0) {
                    ed_medicineAmount.visibility = View.GONE
                } else {
                    ed_medicineAmount.visibility = View.VISIBLE

                }
            }
        }
        sp_fertilizerId.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    ed_fertilizerAmount.visibility = View.GONE
                } else {
                    ed_fertilizerAmount.visibility = View.VISIBLE

                }
            }
        }
        btnSubmit.setOnClickListener { onClick(it) }

        content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the typed count against 300, e.g. 12 characters gives 12/300; nothing here
                // stops longer text.
                textLength.setText("${s!!.length}/300")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }


    override fun initData() {

        // Requests the investment lists for this user id, type and block, tagged with the
        // activity.
        Okgo.post<IvmListForJournalModel>(ApiUrl.GetInvestmentListForJournal, mainUserId, mainType, blockId)
                .tag(this)
                .execute(object : JsonCallback<IvmListForJournalModel>() {
                    override fun onResponse(t: IvmListForJournalModel?) {

                        jiemiData(t!!.resultData)
                    }

                    // A failure leaves the spinners with whatever they already hold.
                    override fun onError(e: ResponseModel?) {
                    }

                })
    }

    /**
     * Puts one shared placeholder, named as not selected, first in each list, then appends the
     * first result's outInvestments to list1 and the second result's, if present, to list2.
     * Keeping the placeholder at index 0 makes list indexes match spinner positions, which
     * upLoadLog relies on. With an empty result, list1 holds only the placeholder.
     */
    private fun jiemiData(resultData: List<IvmListForJournalModel.ResultDataBean>) {

        val bean = IvmListForJournalModel.ResultDataBean.OutInvestmentsBean()
        bean.name = "--未选择--"
        list1.removeAll(list1)
        list1.add(bean)
        list2.removeAll(list1)
        list2.add(bean)
        if (resultData.isNotEmpty()) {
            list1.addAll(resultData.get(0).outInvestments)
            list2.addAll(resultData.getOrNull(1)?.outInvestments ?: emptyList())
        }
        adapter1.setDataBeanList(list1)
        adapter2.setDataBeanList(list2)

    }

    /**
     * Backing lists for the two spinners; upLoadLog maps a spinner position to an id with
     * getOrNull, so a position with no entry sends 0.
     */
    private val list1 = mutableListOf<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean>()
    private val list2 = mutableListOf<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean>()
    private val adapter1 = Input_SpinnerAdapter()
    private val adapter2 = Input_SpinnerAdapter()
    /**
     * Passes picked or captured photo results to PickerPhotoUtils along with the scroll view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoUtils!!.onResultCall(requestCode, resultCode, data, scrollView)
    }

    /**
     * Runs on a new thread. Only paths whose file still exists are attached, so a removed photo is
     * skipped rather than failing the upload.
     */
    private fun upLoadLog(picFiles: MutableList<String>) {


        val t = Thread(Runnable {
            val files: MutableList<File> = mutableListOf()
            for (filePath in picFiles) {
                val file = File(filePath)
                if (file.exists()) {
                    files.add(file)
                }
            }
            // The medicine and fertilizer ids sent are the chosen inputs' ids, 0 for the placeholder.
            // mainId, type and blockId go as headers, and blockId also goes as a form field.
            OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddCropJournal)
                    .tag(this)
                    .isMultipart(true)
                    .headers("Authorization", UserCenter.getInstance().BearerToken())
                    .headers("mainId", mainUserId.toString())
                    .headers("type", mainType.toString())
                    .headers("blockId", blockId.toString())
                    .params("blockId", blockId.toString())
                    .params("seaProductionId", "0")
                    .params("weather", ed_weather.text.toString())
                    .params("temp", ed_temp.text.toString())
                    .params("feedState", ed_feedState.text.toString())
                    .params("remark", content.text.toString())
                    .params("medicineId", (list1.getOrNull(sp_medicineId.selectedItemPosition)?.id ?: 0).toString())
                    .params("medicineAmount", if (sp_medicineId.selectedItemPosition <= 0) {
                        "0"
                    } else {
                        // Reached only when a real medicine is chosen: an empty field sends 0,
                        // otherwise the typed text as is, e.g. 5 stays 5. Position 0, or -1 when
                        // nothing is selected, already sent 0.
                        if (ed_medicineAmount.text.toString().isEmpty()) {
                            "0"
                        } else {
                            ed_medicineAmount.text.toString()
                        }
                    })
                    .params("fertilizerId", (list2.getOrNull(sp_fertilizerId.selectedItemPosition)?.id ?: 0).toString())
                    .params("fertilizerAmount", if (sp_fertilizerId.selectedItemPosition <= 0) {
                        "0"
                    } else {
                        // Same rule as the medicine amount, applied to the fertilizer field.
                        if (ed_fertilizerAmount.text.toString().isEmpty()) {
                            "0"
                        } else {
                            ed_fertilizerAmount.text.toString()
                        }
                    })
                    .addFileParams("files", files)
                    .execute(object : JsonCallback<DefaultRequest>() {
                        override fun onResponse(t: DefaultRequest?) {

                            // Passes 1500 to the dialog with the success text, then in its
                            // completion callback sets result code 100 and goes back.
                            dialogLoading.onComplete("提交成功", 1500) {
                                setResult(100)
                                onBackPressed()
                            }
                        }

                        override fun onError(e: ResponseModel?) {
                            // Shows the response message as a failure; the screen stays open, so
                            // another click creates a new dialog and resends.
                            dialogLoading.onFail(e!!.message, 1500)

                        }

                    })

        })


        t.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the img folder under the external cache directory, then releases the photo
        // helper and drops the reference.
        FileTools.deleteDir(externalCacheDir.toString() + File.separator + "img" + File.separator)
        photoUtils!!.onDestroy()
        photoUtils = null

    }

    fun onClick(view: View) {

        when (view.id) {
            R.id.submit -> {
                // Creates a fresh dialog for each click, so upLoadLog's callbacks report to the
                // dialog for this submission.
                dialogLoading = Dialog_Loading(this)
                dialogLoading.show()
                dialogLoading.onLoading("正在提交")
                // The paths in imagePath become the files attached under the files field.
                upLoadLog(photoUtils!!.imagePath)
            }
        }
    }

}
