/*
 * Shows one image from the "url" extra in a PhotoView and offers to save it to the gallery. Saving
 * follows the same EasyPermissions check, request and denial-dialog path as the multi-image
 * screen. Clicks on the photo, clicks on its container and the back key all go through onClick,
 * which closes the screen with a transition where the platform supports it.
 */
package com.vallavel.apsp.ui.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.vallavel.apsp.R
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.tools.ImageFormat
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText

import pub.devrel.easypermissions.EasyPermissions

/**
 * @pageName 单图预览
 */
class OneImageActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private var photoView: PhotoView? = null
    private var viewGroup: RelativeLayout? = null
    private var btnSave: TextView? = null
    private var url: String = ""

    override fun getLayoutId(): Int {
        // The inherited showTransition flag is cleared here, as a side step of supplying the
        // layout id.
        showTransition = false
        return R.layout.activity_oneimage_watch
    }

    override fun needFindView() = false

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        // The URL is read before the views are found, and loading starts at once. Unlike the
        // gallery pages, no centerInside option is applied.
        url = intent.getStringExtra("url")
        photoView = findViewById(R.id.image)
        viewGroup = findViewById(R.id.viewGroup)
        btnSave = findViewById(R.id.btnSave)
        Glide.with(mActivity).load(url).thumbnail(0.85f).into(photoView!!)
    }

    override fun setListener() {
        btnSave!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                // A first tap without permission only triggers the request; the save needs another
                // tap after the grant.
                if(checkPermissions()) {
                    val loading = Dialog_Loading(mActivity)
                    loading.show()
                    if(saveImage())
                        loading.onComplete("已保存到相册",1500)
                    else
                        loading.onFail("保存到相册失败", 1500)
                }
            }
        })

        // Both the image and the surrounding group close the screen, so a tap anywhere dismisses
        // it.
        photoView!!.setOnClickListener {
            onClick()
        }

        viewGroup!!.setOnClickListener {
            onClick()
        }
    }

    /**
     * Converts the drawable currently shown by the PhotoView and hands it to ImageFormat for the
     * gallery write. The result becomes the success or failure message.
     */
    fun saveImage(): Boolean {
        return ImageFormat.saveImageToGallery(mActivity, ImageFormat.drawableToBitmap(photoView!!.drawable))
    }

    fun onClick(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            mActivity.finishAfterTransition()
        else
            finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed by returning true so the default handling does not also run. Every
        // other key goes to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


    private fun checkPermissions(): Boolean {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // True only when both storage permissions are held. Otherwise it requests them with code 0
        // and returns false.
        return if (EasyPermissions.hasPermissions(this, *perms))
            true
        else{
            EasyPermissions.requestPermissions(this,
                "本程序在使用过程中需要在本地存取数据，请点击确定，然后允许授权。",
                0, *perms)
            false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {

    }

    /**
     * Confirming opens the app's system details settings for "com.vallavel.apsp" so storage access can
     * be granted there.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        val dialog = Dialog_ShowText(mActivity)
        dialog.setLabel("提示")
        dialog.setMessage("没有授权 '本地存储' 权限，此功能将无法正常使用！是否前往设置中授权权限？")
        dialog.setOnCompleteClick(object :Dialog_ShowText.OnCompleteClickListener{
            override fun complete(){
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", "com.vallavel.apsp", null)
                intent.data = uri
                startActivity(intent)
            }
        })
        dialog.show()
    }

}
