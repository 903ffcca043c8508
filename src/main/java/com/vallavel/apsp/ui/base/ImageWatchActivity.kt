/*
 * Shows a swipeable gallery of the image URLs passed in the "photoList" extra, with one
 * ImageWatchFragment per URL in a ViewPager. It opens at the "page" extra and keeps an "n/total"
 * counter in step with the selected page. The save button first checks storage permissions through
 * EasyPermissions. If they are held, it asks the fragment on screen to save its image and reports
 * the result in a loading dialog; if not, it requests them, and a denial leads to a dialog
 * offering the app settings. Taps on a photo come back from the fragment through clickPhoto and
 * close the screen the same way as back.
 */
package com.vallavel.apsp.ui.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.ViewPagerAdapter
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.vallavel.apsp.ui.widget.ViewPager_Photo

import pub.devrel.easypermissions.EasyPermissions

/**
 * @pageName 多图预览
 */
class ImageWatchActivity: BaseActivity(), EasyPermissions.PermissionCallbacks{

    override fun needFindView() = false

    override fun getLayoutId() = R.layout.activity_image_watch

    private var viewPagerAdapter: ViewPagerAdapter? = null
    private var pageInt: TextView? = null
    private var viewPagerPhoto: ViewPager_Photo? = null
    private var btnSave: TextView? = null

    /**
     * setListener and initData dereference these views with !!, so they rely on initView having
     * run first.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.darkMode(this, false)
        viewPagerPhoto = findViewById(R.id.viewPager)
        pageInt = findViewById(R.id.pageInt)
        btnSave = findViewById(R.id.btnSave)
    }

    override fun setListener() {
        // NoDoubleClickListener routes clicks to onOnceClick, so each save goes through that
        // single entry point.
        btnSave!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                // When permission is missing, this click only starts the request.
                // onPermissionsGranted is empty, so after a grant the user must tap save again.
                if(checkPermissions()) {
                    val loading = Dialog_Loading(mActivity)
                    loading.show()
                    // The pager position indexes the adapter directly, and initData adds only
                    // ImageWatchFragment instances, so the cast holds for every page. The save
                    // runs inside the click handler before the dialog is updated.
                    if((viewPagerAdapter!!.getItem(viewPagerPhoto!!.currentItem) as ImageWatchFragment).saveImage())
                        loading.onComplete("已保存到相册",1500)
                    else
                        loading.onFail("保存到相册失败", 1500)
                }
            }
        })
    }

    /**
     * Called by ImageWatchFragment on a tap on or outside the photo, so tapping the image closes
     * the gallery like back.
     */
    fun clickPhoto(){
        onBackPressed()
    }

    override fun initData() {
        // Expects intent extras holding a Serializable list of strings under "photoList". The cast
        // is unchecked.
        val lists: List<String> = intent.extras.getSerializable("photoList") as List<String>
        //添加每个模块
        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        // Each URL goes in through arguments rather than a setter, so
        // ImageWatchFragment.setArguments picks it up before its view exists.
        for (i in lists.indices) {
            val fragment = ImageWatchFragment()
            val bundle = Bundle()
            bundle.putString("url", lists[i])
            fragment.arguments = bundle
            viewPagerAdapter!!.addFragment(fragment, "")
        }
        viewPagerPhoto!!.adapter = viewPagerAdapter
        // Set by hand because the page listener is added only after currentItem is assigned and
        // does not report the initial page. For example, page 2 of 5 images shows "3/5", and a
        // missing extra shows "1/5".
        pageInt!!.text = "${intent.getIntExtra("page",0)+1}/${viewPagerAdapter!!.count}"
        viewPagerPhoto!!.currentItem = intent.getIntExtra("page", 0)
        // Keeps every page attached instead of releasing off-screen ones, so a fragment's loaded
        // drawable survives swiping away and back.
        viewPagerPhoto!!.offscreenPageLimit = viewPagerAdapter!!.count
        viewPagerPhoto!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                pageInt!!.text = "${position+1}/${viewPagerAdapter!!.count}"
            }
            override fun onPageScrollStateChanged(state: Int) {} })
    }


    override fun onBackPressed() {
        // On API 21 and above, finishAfterTransition lets any shared element return transition
        // play; older devices simply finish.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition()
        else
            finish()
    }


    private fun checkPermissions(): Boolean {
        // Returns true only if both permissions are already granted. Otherwise it requests them
        // with code 0 and returns false.
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return if ( EasyPermissions.hasPermissions(this, *perms))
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
        // Passes the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {

    }

    /**
     * Confirming opens the system details screen for the package "com.vallavel.apsp", where storage
     * access can be granted.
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
