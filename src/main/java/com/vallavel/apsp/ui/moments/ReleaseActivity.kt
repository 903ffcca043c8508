/*
 * Hosts a screen for writing a community post of up to 400 characters, with picked images, and
 * sending it to the server. Images are picked through the PickerPhotoUtils helper, which shows
 * them in a grid and receives picker results through onActivityResult. Submit shows a loading
 * dialog, checks the text, then uploads the text and the images' files as one multipart request on
 * a worker thread. On success it sets result code 100 and leaves. The clear button and the stash
 * in content work together with the text watcher to offer an undo of the last clear.
 */
package com.vallavel.apsp.ui.moments

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.FileTools
import com.vallavel.apsp.tools.PickerPhotoUtils
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request

import java.io.File

class ReleaseActivity : BaseActivity() {
    private var photoUtils: PickerPhotoUtils? = null
    var loadingDialog: Dialog_Loading? = null
    private var btnSubmit: Button? = null
    private var recyclerView: RecyclerView? = null
    private var scrollView: ScrollView? = null
    private var clear: Button? = null
    var editQuery: EditText? = null
    /**
     * Text stashed by the last clear. An empty value means there is nothing to restore.
     */
    private var content: String = ""
    private var btnClear: Button? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("发布圈子文章")
        editQuery = findViewById(R.id.edit_query)
        clear = findViewById(R.id.clear)
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        btnClear = findViewById(R.id.clear)
        btnSubmit = findViewById(R.id.submit)
        scrollView = findViewById(cc.solart.wave.R.id.scrollView)
        photoUtils = PickerPhotoUtils(this, recyclerView)
        setRecyclerViewManager()
    }

    override fun initData() {
    }

    /**
     * Rotation keeps this activity alive, so the grid's column count is rebuilt here to match the
     * new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setRecyclerViewManager()
    }

    private fun setRecyclerViewManager() {
        // 横竖屏 GridLayoutManager 的span count改变
        recyclerView!!.layoutManager = GridLayoutManager(mActivity,
                if (BuildTools.isPortrait(this)) 3 else
                    6)
        // In multi-window mode this overrides the orientation choice. For example, landscape first
        // sets 6 columns, and this then replaces them with 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode) {
            // 多窗口模式span count也应该改变
            recyclerView!!.layoutManager = GridLayoutManager(mActivity, 3)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker result is handed to the helper together with the scroll view, so the helper
        // can update the image grid.
        photoUtils!!.onResultCall(requestCode, resultCode, data, scrollView)
    }


    override fun setListener() {
        // Both buttons share onClick, which branches on the view id.
        btnClear!!.setOnClickListener { v -> this.onClick(v) }
        btnSubmit!!.setOnClickListener { v -> this.onClick(v) }
        editQuery!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The label offers restore only when a stash exists and the field has just become
                // empty. Clearing "abc" stores it in content and empties the field, so the label
                // switches to the restore text. Typing again switches it back.
                if (content != "" && s.toString() == "") {
                    clear!!.text = "撤回"
                } else {
                    clear!!.text = "清空"
                }
            }

            override fun afterTextChanged(s: Editable) {
                // The toast appears only when the length equals exactly 400, so it fires each time
                // an edit lands on that count.
                if (s.length == 400) {
                    AppToast.showShortText(mActivity, "已达到最大字数 400")
                }
            }

        })
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_moments_release
    }

    /**
     * The clear button toggles. With text present, it stashes the text (replacing any earlier stash)
     * and empties the field. Otherwise it restores the stash, puts the cursor at its end, and empties
     * the stash.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.clear -> {
                if (editQuery!!.text.toString() != "") {
                    content = editQuery!!.text.toString()
                    editQuery!!.setText("")
                } else {
                    editQuery!!.setText(content)
                    editQuery!!.setSelection(content.length)
                    content = ""
                }
            }
            R.id.submit -> {
                // Each submit creates a new dialog, which replaces the reference to any earlier
                // one.
                loadingDialog = Dialog_Loading(mActivity)
                loadingDialog!!.show()
                //文字判空处理
                if (TextUtils.isEmpty(editQuery!!.text.toString())) {
                    loadingDialog!!.onFail("请随便写点啥", 1500)
                } else {
                    loadingDialog!!.onLoading("正在发布")
                    upLoad(photoUtils!!.getImagePath())
                }
            }
        }
    }


    private fun upLoad(picFile: List<String>) {
        // The upload runs off the main thread. Paths whose files no longer exist are dropped, so
        // an empty list uploads the text alone.
        Thread(Runnable {
            // 上传操作
            val files: MutableList<File> = mutableListOf()
            for (v in picFile) {
                val file = File(v)
                if (file.exists()) files.add(file)
            }
            // The request is a multipart POST carrying the Bearer token header, the text as
            // content and every remaining file under the key files.
            OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddCommunity)
                    .tag(this)
                    .headers("Authorization", UserCenter.getInstance().BearerToken())
                    .params("content", editQuery!!.text.toString())
                    .addFileParams("files", files)           //支持多文件同时上传，也支持单独添加
                    .execute(object : JsonCallback<DefaultRequest>() {
                        override fun onStart(request: Request<DefaultRequest, out Request<*, *>>?) {

                        }

                        override fun onError(e: ResponseModel?) {
                            // The failure message from ResponseModel stays visible for 1500 ms.
                            loadingDialog!!.onFail(e!!.message, 1500)
                        }

                        override fun onResponse(t: DefaultRequest?) {
                            // The activity returns result 100 and closes only after the success
                            // dialog finishes, so the message is seen first.
                            loadingDialog!!.onComplete("发布成功", 1500, object : Dialog_Loading.OnFinish {
                                override fun onFinish() {
                                    setResult(100)
                                    onBackPressed()
                                }
                            })
                        }

                    })

        }).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the img folder under the external cache directory, then releases the picker
        // helper.
        FileTools.deleteDir(this.externalCacheDir.toString() + File.separator + "img" + File.separator)
        photoUtils?.onDestroy()
        photoUtils = null
    }
}
