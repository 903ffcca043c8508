/*
 * An activity shown as a dialog that creates a new block record or edits an existing one,
 * depending on the isEdit extra. onCreate reads the intent extras and decides which user id and
 * type go into the request headers. In edit mode it also fills the form and existing pictures,
 * then builds a four-column category grid. Tapping complete checks the form and calls upLoad,
 * which posts a multipart request to AddBlock or UpdateBlock. On success it returns result code 0
 * and closes. Photo picking, activity results and permission callbacks are all handed to
 * PickerPhotoUtils.
 */
package com.vallavel.apsp.ui.apps.iot

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Iot_SelectBlocktypeAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.FileTools
import com.vallavel.apsp.tools.PickerPhotoUtils
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.request.PostRequest
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class EditBlockDialog : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    private var imageRecycler: RecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var scrollView: ScrollView? = null
    private var tvTitle: TextView? = null
    private var btnClose: TextView? = null
    private var adapter: Iot_SelectBlocktypeAdapter? = null

    var name: AppCompatEditText? = null
    var mus: AppCompatEditText? = null
    private var btnComplete: TextView? = null
    var address: AppCompatEditText? = null
    /**
     * Stays 0 when creating until a grid cell is tapped; in edit mode it comes from the extra and
     * the grid never changes it.
     */
    var categoryId: Int = 0
            private set

    /**
     * mainUserId and mainType are sent as the mainId and type headers of the upload.
     */
    var mainUserId: Long = 0
    var mainType: Int = 0

    private var blockPicPathList: List<String>? = null
    private var isChilds: Boolean = false
    var blockId: Long = 0
    var photoUtils: PickerPhotoUtils? = null
    var dialogLoading: Dialog_Loading? = null
    var isEdit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_dialog_editblock)
        this.window.setWindowAnimations(R.style.dialogWindowAnim2) //添加动画

        blockId = this.intent.getLongExtra("blockId", 0)
        isChilds = this.intent.getBooleanExtra("isChilds", false)

        // A child entry takes the owner id from the extra and type 1; otherwise the logged-in
        // user's id is used with type 0.
        if (isChilds) {
            mainUserId = this.intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().getUserId()
            mainType = 0
        }

        tvTitle = this.findViewById(R.id.tv_title)
        btnComplete = this.findViewById(R.id.btn_complete)
        btnClose = this.findViewById(R.id.btn_closeE)

        name = this.findViewById(R.id.name)
        mus = this.findViewById(R.id.mus)
        address = this.findViewById(R.id.address)
        imageRecycler = this.findViewById(R.id.image_recycler)
        recyclerView = this.findViewById(R.id.recyclerView)
        scrollView = this.findViewById(R.id.scrollView)
        // Both buttons go through onClick, which chooses its action by view id.
        btnComplete!!.setOnClickListener { onClick(btnComplete!!) }
        btnClose!!.setOnClickListener { onClick(btnClose!!) }

        // Must exist before the edit branch calls setImageUrl, and before onActivityResult,
        // onDestroy and the permission callbacks use it with !!.
        photoUtils = PickerPhotoUtils(this, imageRecycler)


        isEdit = this.intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            tvTitle!!.text = "编辑详细信息"
            mus!!.setText(this.intent.getStringExtra("mus"))
            name!!.setText(this.intent.getStringExtra("blockName"))
            address!!.setText(this.intent.getStringExtra("address"))
            // Paths of the block's existing pictures, handed to the photo grid so they show before
            // any new picks.
            blockPicPathList = this.intent.getStringArrayListExtra("blockPic")
            categoryId = this.intent.getIntExtra("categoryId", 0)

            photoUtils!!.setImageUrl(blockPicPathList)
        }


        recyclerView!!.layoutManager = GridLayoutManager(this, 4)
        // Built after the edit branch so that an edited block opens with its stored category
        // passed to the adapter.
        adapter = Iot_SelectBlocktypeAdapter(categoryId)
        recyclerView!!.adapter = adapter

        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Taps on the cell already selected are ignored, as are all taps in edit mode.
                if (adapter!!.isSelect != position) {
                    if (!isEdit) {
                        adapter!!.select(position)
                        // Positions are 0-based and category ids start at 1, so tapping position 2
                        // stores categoryId 3.
                        categoryId = position + 1
                    }
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the camera or gallery go to photoUtils, which also gets the scroll view.
        photoUtils!!.onResultCall(requestCode, resultCode, data, scrollView)
    }

    /**
     * 上传文件
     */
    private fun upLoad(picFiles: List<String>) {
        // The request is built and started on a new background thread, which reads the text of the
        // edit fields while doing so.
        Thread(Runnable {
            //创建一个请求
            val request: PostRequest<DefaultRequest>
            if (isEdit) {
                request = Okgo.post<DefaultRequest>(ApiUrl.UpdateBlock)
            } else {
                request = Okgo.post<DefaultRequest>(ApiUrl.AddBlock)
            }
            // The request is tagged with the activity. Area always goes with the fixed unit
            // string.
            request.tag(this)
                    .isMultipart(true)
                    .headers("Authorization", UserCenter.getInstance().BearerToken())
                    .headers("mainId", mainUserId.toString())
                    .headers("type", mainType.toString())
                    .params("blockName", name!!.text.toString())
                    .params("address", address!!.text.toString())
                    .params("area", mus!!.text.toString())
                    .params("unit", " 亩")

            // Paths whose files no longer exist on disk are skipped. An empty list is still added
            // as the files parameter.
            val list = ArrayList<File>()
            for (path in picFiles) {
                val file = File(path)
                if (file.exists()) {
                    list.add(file)
                }
            }

            request.addFileParams("files", list)

            // An update names the pictures the user removed and the record Id. A create sends
            // categoryId instead.
            if (isEdit) {
                request.addUrlParams("delPicPaths", photoUtils!!.deleteImageUrl)
                request.params("Id", blockId.toString())
            } else {
                // Nothing picked sends 1, the type the grid shows selected.
                request.params("categoryId", if (categoryId < 1) "1" else categoryId.toString())
            }
            request.execute(object : JsonCallback<DefaultRequest>() {
                override fun onResponse(response: DefaultRequest?) {
                    // The server message shows for 1500 ms. 2000 ms later the dialog returns
                    // result code 0 with a result extra of 0 and goes back.
                    dialogLoading!!.onComplete(response!!.message, 1500)
                    Handler().postDelayed({
                        val intent = Intent()
                        intent.putExtra("result", 0)
                        this@EditBlockDialog.setResult(0, intent)
                        this@EditBlockDialog.onBackPressed()
                    }, 2000)
                }

                override fun onError(response: ResponseModel?) {
                    // On error the loading dialog shows the failure message for 1500 ms.
                    dialogLoading!!.onFail(response!!.message, 1500)
                }
            })
        }).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the img folder under the external cache directory, then releases photoUtils and
        // clears the field.
        FileTools.deleteDir(this.externalCacheDir.toString() + File.separator + "img" + File.separator)
        photoUtils!!.onDestroy()
        photoUtils = null
    }

    /**
     * Button点击监听
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btn_closeE -> this@EditBlockDialog.finish()

            R.id.btn_complete -> {
                // Each tap on complete creates and shows a new loading dialog.
                dialogLoading = Dialog_Loading(this)
                dialogLoading!!.show()

                // Name and area must both be non-empty; address may stay blank. If either is
                // empty, the dialog only shows a failure message.
                if (!TextUtils.isEmpty(name!!.text) && !TextUtils.isEmpty(mus!!.text)) {
                    dialogLoading!!.onLoading("正在提交")
                    upLoad(photoUtils!!.imagePath)
                } else
                    dialogLoading!!.onFail("请填写完整", 1500)
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the outcome to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        // On a denied permission, this prompt's confirm action opens the system app-details
        // settings page for this package.
        val showText = Dialog_ShowText(this)
        showText.setLabel("提示")
        showText.setMessage("没有拍照权限，无法扫描！是否前往授权拍照权限！")
        showText.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
            override fun complete() {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.fromParts("package", "com.vallavel.apsp", null)
                startActivity(intent)
            }
        })
        showText.show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        //权限允许
        photoUtils!!.hasPermissions()
    }
}
