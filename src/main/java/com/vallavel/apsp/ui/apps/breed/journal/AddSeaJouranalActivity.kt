/*
 * Lets the user write a journal entry for one block: free text, weather, temperature, feed state,
 * photos, and optional medicine, fertilizer and fodder inputs with amounts. initView reads the
 * block and account from the intent. initData then fetches the input lists for that account and
 * block, and jiemiData loads them into three spinners whose position 0 is a placeholder. Choosing
 * a real entry in a spinner shows its amount field. Tapping submit opens a loading dialog, and
 * upLoadLog sends every field plus the picked photos as one multipart request on a worker thread;
 * success sets result code 100 and leaves the screen.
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

class AddSeaJouranalActivity : BaseActivity() {

    private var btnSubmit: Button? = null
    private var scrollView: ScrollView? = null
    private var imageRecycler: RecyclerView? = null
    private var textLength: TextView? = null

    private var photoUtils: PickerPhotoUtils? = null
    /**
     * Read from the intent in initView. It is passed to the list request and sent as both a header
     * and a form field on upload.
     */
    var blockId: Long = 0
    var mainUserId: Long = 0//主账号ID
    /**
     * Selects where mainUserId comes from. True takes it from the intent and sets mainType to 1;
     * false uses the logged-in user's id and mainType 0.
     */
    private var isChilds: Boolean = false
    /**
     * Passed to the list request and sent as the type header on upload; initView only ever assigns
     * 0 or 1.
     */
    var mainType: Int = 0

    var content: EditText? = null

    var ed_weather: EditText? = null
    var ed_temp: EditText? = null
    var ed_feedState: EditText? = null
    var ed_medicineAmount: EditText? = null
    var ed_fertilizerAmount: EditText? = null
    var ed_fodderAmount: EditText? = null

    var sp_medicineId: Spinner? = null
    var sp_fertilizerId: Spinner? = null
    var sp_fodderId: Spinner? = null

    var dialogLoading: Dialog_Loading? = null


    /**
     * Backing lists for the medicine, fertilizer and fodder spinners, in that order. upLoadLog
     * reads ids from them by each spinner's selected position, so each list has to hold exactly
     * what its adapter shows.
     */
    private val list1 = mutableListOf<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean>()
    private val list2 = mutableListOf<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean>()
    private val list3 = mutableListOf<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean>()

    /**
     * Each adapter is paired with the list of the same number and bound to its spinner in
     * initView.
     */
    private val adapter1: Input_SpinnerAdapter = Input_SpinnerAdapter()
    private val adapter2: Input_SpinnerAdapter = Input_SpinnerAdapter()
    private val adapter3: Input_SpinnerAdapter = Input_SpinnerAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_addjournal_sea
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("写日志")
        // A missing blockId extra gives 0.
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
        ed_fodderAmount = findViewById(R.id.ed_fodderAmount)
        sp_medicineId = findViewById(R.id.sp_medicineId)
        sp_fertilizerId = findViewById(R.id.sp_fertilizerId)
        sp_fodderId = findViewById(R.id.sp_fodderId)
        imageRecycler = findViewById(R.id.image_recycler)
        btnSubmit = findViewById(R.id.submit)
        // The scroll view's id comes from the resource class of the cc.solart.wave package rather
        // than the app's own R. The view is later handed to photoUtils with each activity result.
        scrollView = findViewById(cc.solart.wave.R.id.scrollView)
        // The picker gets the recycler to show picked images in; its imagePath later supplies the
        // paths that upLoadLog sends.
        photoUtils = PickerPhotoUtils(this, imageRecycler)

        // The grid needs a layout manager before any thumbnails appear; the same call runs again
        // on configuration changes.
        setRecyclerViewManager()
        sp_medicineId!!.adapter = adapter1
        sp_fertilizerId!!.adapter = adapter2
        sp_fodderId!!.adapter = adapter3

        // Position 0 is the placeholder. The listeners set in setListener hide the matching amount
        // field whenever it is selected.
        sp_medicineId!!.setSelection(0)
        sp_fertilizerId!!.setSelection(0)
        sp_fodderId!!.setSelection(0)
    }


    /**
     * A rotation or a switch into or out of multi-window can change the right column count, so the
     * grid manager is rebuilt.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setRecyclerViewManager()
    }

    private fun setRecyclerViewManager() {
        // Portrait gives 3 columns and landscape 6, so a landscape screen shows 6 thumbnails per
        // row.
        imageRecycler!!.layoutManager = GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 3 else 6)
        // In multi-window mode the grid drops back to 3 columns whatever the orientation. The SDK
        // check guards isInMultiWindowMode, which exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode) {
            imageRecycler!!.layoutManager = GridLayoutManager(mActivity, 3)
        }
    }

    override fun setListener() {

        // Position 0 is the placeholder, so the amount field stays hidden until a real medicine is
        // chosen. The two listeners below follow the same rule for fertilizer and fodder.
        sp_medicineId!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    ed_medicineAmount!!.visibility = View.GONE
                } else {
                    ed_medicineAmount!!.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        sp_fertilizerId!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    ed_fertilizerAmount!!.visibility = View.GONE
                } else {
                    ed_fertilizerAmount!!.visibility = View.VISIBLE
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
        // The submit button is routed through onClick, which picks the action by view id.
        btnSubmit!!.setOnClickListener { onClick(it) }
        content!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 300; for example, 42 characters displays
                // 42/300. The counter only displays the count.
                textLength!!.text = "${s!!.length}/300"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initData() {
        // Requests the inputs available for this account, type and block. tag(this) ties the
        // request to the activity so OkGo can cancel it by tag.
        Okgo.post<IvmListForJournalModel>(
                ApiUrl.GetInvestmentListForJournal,
                mainUserId,
                mainType,
                blockId
        )
                .tag(this)
                .execute(object : JsonCallback<IvmListForJournalModel>() {
                    override fun onError(e: ResponseModel?) {

                    }

                    override fun onResponse(t: IvmListForJournalModel?) {
                        // Spinners are filled only on success; on error nothing is loaded into
                        // them.
                        jiemiData(t!!.resultData)

                    }

                })
    }

    /**
     * Builds the three spinner lists. Each list starts with the same placeholder entry at position
     * 0. Result entries 0, 1 and 2 fill the medicine, fertilizer and fodder lists, in that order.
     * A missing entry, or an empty result, leaves its spinner with only the placeholder.
     */
    private fun jiemiData(resultData: List<IvmListForJournalModel.ResultDataBean>) {
        // One placeholder object is shared by all three lists and shows as the first entry; only
        // its name is set.
        val outInvestmentsBean = IvmListForJournalModel.ResultDataBean.OutInvestmentsBean()
        outInvestmentsBean.name = "--未选择--"
        // Calling removeAll with list1 itself empties list1 before the placeholder goes in, so
        // repeated loads do not stack entries in it.
        list1.removeAll(list1)
        list1.add(outInvestmentsBean)
        list2.removeAll(list1)
        list2.add(outInvestmentsBean)
        list3.removeAll(list1)
        list3.add(outInvestmentsBean)
        if (resultData.isNotEmpty()) {
            list1.addAll(resultData[0].outInvestments)
            list2.addAll(resultData.getOrNull(1)?.outInvestments ?: emptyList())
            list3.addAll(resultData.getOrNull(2)?.outInvestments ?: emptyList())
        }
        // The adapters render these list objects, and upLoadLog later reads the same objects by
        // spinner position.
        adapter1.dataBeanList = list1
        adapter2.dataBeanList = list2
        adapter3.dataBeanList = list3
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result, with its request code, is forwarded to photoUtils together with
        // the scroll view.
        photoUtils!!.onResultCall(requestCode, resultCode, data, scrollView)
    }

    private fun upLoadLog(picFiles: MutableList<String>) {
        // The file checks and request setup run on a new thread rather than the main thread.
        Thread(Runnable {
            val filerList = mutableListOf<File>()
            picFiles.forEach {
                val file = File(it)
                // Paths whose file no longer exists are dropped, so only files present at submit
                // time are attached.
                if (file.exists()) {
                    filerList.add(file)
                }
            }
            // The account, type and block travel as headers, and blockId also as a form field.
            // seaProductionId is always sent as 0.
            OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddSeaJournal)
                    .tag(this)
                    .isMultipart(true)
                    .headers("Authorization", UserCenter.getInstance().BearerToken())
                    .headers("mainId", "" + mainUserId)
                    .headers("type", "" + mainType)
                    .headers("blockId", blockId.toString())
                    .params("blockId", blockId.toString())
                    .params("seaProductionId", "0")
                    .params("weather", "" + ed_weather!!.text.toString())
                    .params("temp", "" + ed_temp!!.text.toString())
                    .params("feedState", "" + ed_feedState!!.text.toString())
                    .params("remark", "" + content!!.text.toString())
                    .params("medicineId", "" + (list1.getOrNull(sp_medicineId!!.selectedItemPosition)?.id ?: 0))
                    .params("medicineAmount", "" + when {
                        // A placeholder or no selection (position -1) forces amount 0 whatever was
                        // typed, and an empty field also sends 0. For example, medicine at
                        // position 2 with 5 typed sends the id of list1[2] and amount 5, while
                        // position 0 sends amount 0.
                        sp_medicineId!!.selectedItemPosition <= 0 -> "0"
                        ed_medicineAmount!!.text.toString().isEmpty() -> "0"
                        else -> ed_medicineAmount!!.text.toString()
                    })
                    .params("fertilizerId", "" + (list2.getOrNull(sp_fertilizerId!!.selectedItemPosition)?.id ?: 0))
                    .params("fertilizerAmount", "" + when {
                        sp_fertilizerId!!.selectedItemPosition <= 0 -> "0"
                        ed_fertilizerAmount!!.text.toString().isEmpty() -> "0"
                        else -> ed_fertilizerAmount!!.text.toString()
                    })
                    .params("fodderId", "" + (list3.getOrNull(sp_fodderId!!.selectedItemPosition)?.id ?: 0))
                    .params("fodderAmount", "" + when {
                        // For fodder only position 0 forces 0; otherwise the same empty-field rule
                        // applies.
                        sp_fodderId!!.selectedItemPosition == 0 -> "0"
                        ed_fodderAmount!!.text.toString().isEmpty() -> "0"
                        else -> ed_fodderAmount!!.text.toString()
                    })
                    .addFileParams("files", filerList)
                    .execute(object : JsonCallback<DefaultRequest>() {
                        override fun onResponse(t: DefaultRequest?) {
                            // Success shows the message for 1500 ms, then returns result code 100
                            // to the caller and closes the screen.
                            dialogLoading!!.onComplete("提交成功", 1500, object : Dialog_Loading.OnFinish {
                                override fun onFinish() {
                                    this@AddSeaJouranalActivity.setResult(100)
                                    this@AddSeaJouranalActivity.onBackPressed()
                                }
                            })
                        }

                        override fun onError(e: ResponseModel?) {
                            // Failure shows the response message for 1500 ms and leaves the screen
                            // open with the entered data.
                            dialogLoading!!.onFail(e!!.message, 1500)
                        }
                    })
        }).start()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the img folder under the external cache directory, then releases the picker and
        // drops the reference to it.
        FileTools.deleteDir("$externalCacheDir${File.separator}img${File.separator}")
        photoUtils!!.onDestroy()
        photoUtils = null
    }

    /**
     * Handles both the back icon and the submit button, chosen by view id.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.submit -> {
                // A new dialog is created for each submit, and it has to exist before upLoadLog
                // runs because both upload callbacks dereference dialogLoading.
                dialogLoading = Dialog_Loading(this)
                dialogLoading!!.show()
                dialogLoading!!.onLoading("正在提交")
                // The picker's current image paths become the files attached to the upload.
                upLoadLog(photoUtils!!.imagePath)
            }
        }
    }
}
