/*
 * Lets the user write a question to a specialist, attach photos through PickerPhotoUtils, and
 * submit it. The specialist id comes from the "id" extra. editQuery, loadingDialog and
 * specialistId are internal so that UploadRunnable and UploadCallback can read them. Submit checks
 * that the text is non-empty, shows a loading dialog, and passes the picked image paths to
 * UploadRunnable on a new thread. The clear button either stashes the text in content and empties
 * the field, or restores the stash.
 */
package com.vallavel.apsp.ui.apps.consultation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView

import com.vallavel.apsp.R
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.FileTools
import com.vallavel.apsp.tools.PickerPhotoUtils
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading

import java.io.File

/*************************************************************************************************
 * 描述:
 * 发布提问
 *************************************************************************************************/

class ReleaseQuestionActivity : BaseActivity() {

    private var scrollView: ScrollView? = null
    /**
     * Holds the text stashed by the clear button. While it is empty nothing is stashed, which
     * decides whether the next press clears or restores.
     */
    private var content = ""
    private var btnClear: Button? = null
    internal var editQuery: EditText? = null

    private var recyclerViewNoScrollView: RecyclerView? = null
    private var btnSubmit: Button? = null
    /**
     * Looks up the same view as btnClear and is used only to change its label.
     */
    private var clear: Button? = null
    private var photoUtils: PickerPhotoUtils? = null
    internal var loadingDialog: Dialog_Loading? = null
    internal  var specialistId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_question_release
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        title("向专家提问")
        specialistId = intent.getLongExtra("id",0)
        editQuery = findViewById(R.id.edit_query)
        clear = findViewById(R.id.clear)

        recyclerViewNoScrollView = findViewById(R.id.recyclerView)
        btnClear = findViewById(R.id.clear)
        btnSubmit = findViewById(R.id.submit)
        scrollView = findViewById(R.id.scrollView)
        // Shows the picked photos in the RecyclerView, and its imagePath list is what submit
        // uploads.
        photoUtils = PickerPhotoUtils(this, recyclerViewNoScrollView)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the photo picker, which gets the ScrollView along
        // with it.
        photoUtils!!.onResultCall(requestCode, resultCode, data, scrollView)
    }

    override fun setListener() {
        btnClear!!.setOnClickListener { onClick(it) }
        btnSubmit!!.setOnClickListener { onClick(it) }
        editQuery!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }


            // The label reads 撤回 only while text is stashed and the field is empty, which happens
            // right after a clear. Typing anything switches it back to 清空.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (content != "" && s.toString() == "") {
                    clear!!.text = "撤回"
                } else {
                    clear!!.text = "清空"
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // The toast shows only when the length is exactly 400.
                if (editable.length == 400) {
                    AppToast.showShortText(mActivity, "已达到最大字数 400")
                }
            }
        })
    }

    fun onClick(view: View) {
        when (view.id) {

            // A press with text and no stash moves the text into content and empties the field.
            // Any other press restores content, puts the cursor at its end and empties the stash.
            // For example, "abc" becomes "" with content "abc", and the next press brings "abc"
            // back.
            R.id.clear -> if (content == "" && editQuery!!.text.toString() != "") {
                content = editQuery!!.text.toString()
                editQuery!!.setText("")
            } else {
                editQuery!!.setText(content)
                editQuery!!.setSelection(content.length)
                content = ""

            }

            R.id.submit -> {
                // The dialog is created before validation, so an empty question shows its failure
                // message in this dialog for 1500 ms.
                loadingDialog = Dialog_Loading(mActivity)
                loadingDialog!!.show()
                if (TextUtils.isEmpty(editQuery!!.text.toString())) {
                    loadingDialog!!.onFail("请填写问题描述", 1500)
                    return
                }
                loadingDialog!!.onLoading("正在提问")
                // The upload runs on its own thread, and the dialog stays in the loading state
                // until UploadCallback completes or fails it.
                upLoad(photoUtils!!.imagePath)
            }
        }
    }

    private fun upLoad(picFiles: List<String>) {
        val uploadRunnable = UploadRunnable(this, picFiles)
        val thread = Thread(uploadRunnable)
        thread.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the img folder under the external cache dir, then releases the picker and drops
        // the reference.
        FileTools.deleteDir(externalCacheDir.toString() + File.separator + "img" + File.separator)

        photoUtils!!.onDestroy()
        photoUtils = null
    }


}
