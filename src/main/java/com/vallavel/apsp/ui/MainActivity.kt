/*
 * Hosts the app's five bottom-tab pages in a pager and links tab selection to pager position. It
 * also asks for storage and location permissions at start-up. On a fresh launch the pages are
 * built on a background thread and attached on the UI thread through initFinish. After recreation,
 * the existing fragments are taken from the fragment manager and the saved tab index is restored.
 * Each resume registers the push listener and, unless the cached flag "isGet" is true, posts a
 * version check whose cached result may open an upgrade dialog. Back presses are intercepted to
 * either move the task to the background or finish.
 */
package com.vallavel.apsp.ui

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.FragmentManager
import android.view.KeyEvent
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnPushListener
import com.vallavel.apsp.control.ViewPagerAdapter
import com.vallavel.apsp.entity.VersionUpdate
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.service.NotificationCreate
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.FileTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.main.FunctionPage
import com.vallavel.apsp.ui.main.IotPage
import com.vallavel.apsp.ui.main.MomentsPage
import com.vallavel.apsp.ui.main.NewsPage
import com.vallavel.apsp.ui.main.UserPage
import com.vallavel.apsp.ui.user.VersionUpdateActivity
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.vallavel.apsp.ui.widget.MyViewPager
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import org.json.JSONArray
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {


    private var bottomNavigationBar: BottomNavigationBar? = null
    private var myViewPager: MyViewPager? = null

    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Set to true only inside initFinish's UI-thread block, after the adapter has been attached to
     * the pager.
     */
    private var isInit = false

    /**
     * These are assigned either from restored fragments or on the background thread, so reading
     * one before that throws; the push listener checks isInitialized for this reason.
     */
    private lateinit var newsPage: NewsPage
    private lateinit var momentsPage: MomentsPage
    private lateinit var functionPage: FunctionPage
    private lateinit var iotPage: IotPage
    private lateinit var userPage: UserPage
    private lateinit var fragmentManager: FragmentManager

    /**
     * A push can arrive before the background thread has built the pages, so it is forwarded to
     * the work page only once functionPage is assigned; the array contents are not used.
     */
    private val onPushListener: OnPushListener = object : OnPushListener {
        override fun onPush(jsonArray: JSONArray) {
            if (this@MainActivity::functionPage.isInitialized) {
                functionPage.push()
            }
        }
    }

    override val animeCode: Int
        get() = none

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun needFindView(): Boolean = false

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The boolean result is discarded; a denial is handled later in onPermissionsDenied.
        checkPermissions()
        myViewPager = findViewById(R.id.vp_content)
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar)
        fragmentManager = supportFragmentManager

        bottomNavigationBar!!.setMode(BottomNavigationBar.MODE_FIXED)
        bottomNavigationBar!!.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        bottomNavigationBar!!.setBarBackgroundColor(R.color.white)
        bottomNavigationBar!!
                .addItem(BottomNavigationItem(R.drawable.icon_tabs_news, "资讯").setActiveColorResource(R.color.blue1))
                .addItem(BottomNavigationItem(R.drawable.icon_tabs_chat, "圈子").setActiveColorResource(R.color.blue1))
                .addItem(BottomNavigationItem(R.drawable.icon_tabs_iot, "物联").setActiveColorResource(R.color.blue1))
                .addItem(BottomNavigationItem(R.drawable.icon_tabs_app, "工作").setActiveColorResource(R.color.blue1))

                .addItem(BottomNavigationItem(R.drawable.icon_tabs_user, "我的").setActiveColorResource(R.color.blue1))
                .setFirstSelectedPosition(if (myViewPager!!.currentItem >= 0) myViewPager!!.currentItem else 0)
                .initialise()
        // Resetting the flag on every initView means the onResume that follows always makes a
        // fresh version request for this instance.
        Apsp.aCache!!.put("isGet", false as Serializable)

        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        //判断是否没有被回收掉需要恢复重建
        if (savedInstanceState != null) {
            for (fragment in supportFragmentManager.fragments) {
                when (fragment) {
                    is NewsPage -> newsPage = fragment
                    is MomentsPage -> momentsPage = fragment
                    is FunctionPage -> functionPage = fragment
                    is IotPage -> iotPage = fragment
                    is UserPage -> userPage = fragment
                }

            }
            // The adapter order is news, moments, iot, function, user, which matches the tab order
            // added above, so a tab position equals a page index.
            viewPagerAdapter!!.addFragment(newsPage, "资讯")
            viewPagerAdapter!!.addFragment(momentsPage, "圈子")
            viewPagerAdapter!!.addFragment(iotPage, "物联")
            viewPagerAdapter!!.addFragment(functionPage, "工作")
            viewPagerAdapter!!.addFragment(userPage, "我的")
            initFinish()
            // This branch runs on the UI thread, so runOnUiThread in initFinish runs at once and
            // the adapter is attached before the saved index is applied.
            myViewPager!!.currentItem = savedInstanceState.getInt("INDEX", 0)
            bottomNavigationBar!!.selectTab(myViewPager!!.currentItem, false)
        } else {
            // Until initFinish's posted block runs, the pager has no adapter; views are only
            // touched from the UI thread.
            Thread {
                newsPage = NewsPage()
                momentsPage = MomentsPage()
                functionPage = FunctionPage()
                iotPage = IotPage()
                userPage = UserPage()
                viewPagerAdapter!!.addFragment(newsPage, "资讯")
                viewPagerAdapter!!.addFragment(momentsPage, "圈子")
                viewPagerAdapter!!.addFragment(iotPage, "物联")
                viewPagerAdapter!!.addFragment(functionPage, "工作")
                viewPagerAdapter!!.addFragment(userPage, "我的")
                initFinish()
            }.start()


        }


    }

    override fun setListener() {

        bottomNavigationBar!!.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                // Passing false jumps straight to the page without a scroll animation.
                myViewPager!!.setCurrentItem(position, false)
            }

            override fun onTabUnselected(position: Int) {}

            override fun onTabReselected(position: Int) {

            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back under the same key in the restore branch of initView.
        outState.putInt("INDEX", myViewPager!!.currentItem)
        super.onSaveInstanceState(outState)
    }

    private fun initFinish() {
        runOnUiThread {
            // Setting the limit to the page count, which is five, keeps every page alive once
            // created, so switching tabs does not tear pages down.
            myViewPager!!.offscreenPageLimit = viewPagerAdapter!!.count
            myViewPager!!.adapter = viewPagerAdapter
            myViewPager!!.setNoScroll(true)
            isInit = true
        }

    }


    /**
     * Returns true only when all four permissions are already held. Otherwise it starts an
     * EasyPermissions request with code 0 and returns false, and the outcome arrives through
     * onRequestPermissionsResult.
     */
    private fun checkPermissions(): Boolean {
        var per = false
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            per = true
        } else {
            EasyPermissions.requestPermissions(this, "本程序在使用过程中需要在本地存取数据，以及定位服务，请点击确定，然后允许授权。", 0, *permissions)
        }

        return per
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result is what routes it to onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {}

    /**
     * Any denial shows a dialog that can open the system details page for the fixed package name
     * given below.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {

        val dialogShowText = Dialog_ShowText(mActivity)
        dialogShowText.setLabel("提示")
        dialogShowText.setMessage("没有授权 '本地存储' 或者 '定位服务' 权限，某些功能将无法正常使用！是否前往设置中授权权限？")
        dialogShowText.setOnCompleteClick {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", "com.vallavel.apsp", null)
            startActivity(intent)
        }
        dialogShowText.show()

    }

    /**
     * Reads the cached result stored under "version" by onCall. A positive flag shows the upgrade
     * dialog and posts a version notification; zero or a negative flag does nothing here.
     */
    private fun checkUpdate() {
        if (Apsp.aCache!!.getAsObject("version") != null) {
            val newVersionInfo = Apsp.aCache!!.getAsObject("version") as VersionUpdate.ResultDataBean

            if (newVersionInfo.flag > 0) {
                val dialogShowText = Dialog_ShowText(mActivity)
                dialogShowText.setLabel("版本升级")
                        .setMessage("有新的版本，是否升级？")
                        .setOnCompleteClick {
                            startActivity(Intent(mActivity, VersionUpdateActivity::class.java))
                        }
                        .show()

                NotificationCreate.notifyVersion(mActivity)

            }

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (bottomNavigationBar != null) {
            // Reinitialising rebuilds the bar, so the pager's current page is reselected to keep
            // the highlighted tab in step.
            bottomNavigationBar!!.initialise()
            bottomNavigationBar!!.selectTab(myViewPager!!.currentItem)
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        // Registering on every resume makes this instance the push receiver. onDestroy clears the
        // listener only if it is still this one, so a later registrant is left in place.
        if (Apsp.onPushListener != onPushListener) {
            Apsp.onPushListener = onPushListener
        }
        // A null or false flag falls through to onCall; only true, set after a successful
        // response, skips the request.
        if (Apsp.aCache!!.getAsObject("isGet") != null) {
            val isGet = Apsp.aCache!!.getAsObject("isGet") as Boolean
            if (isGet) {
                return
            }
        }
        onCall()
    }

    override fun onDestroy() {
        if (Apsp.onPushListener == onPushListener) {
            Apsp.onPushListener = null
        }
        super.onDestroy()
    }

    private fun onCall() {
        // The request is tagged with this activity and carries the bearer token, platform 0 and
        // the installed version code.
        OkGo.post<VersionUpdate>(ApiUrl.BASE_URL + ApiUrl.Version).tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("platform", 0)
                .params("versionCode", BuildTools.getAppVersionCode(mActivity))
                .execute(object : JsonCallback<VersionUpdate>() {
                    override fun onResponse(t: VersionUpdate?) {

                        // A null response makes t!! throw. Flag 0 deletes the download folder
                        // under the app's external files directory.
                        val resultDataBean = t!!.getResultData()
                        if (resultDataBean.getFlag() == 0) {
                            FileTools.deleteFiles(getExternalFilesDir(null)?.path + File.separator + "download" + File.separator)
                        }
                        Apsp.aCache!!.put("version", t.resultData as Serializable?)//缓存
                        // Once this is true, later resumes skip the request, while onError resets
                        // it to false so the next resume retries.
                        Apsp.aCache!!.put("isGet", true as Serializable)//标记已获取过一次

                        checkUpdate()

                    }

                    override fun onStart(request: Request<VersionUpdate, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onError(e: ResponseModel?) {
                        Apsp.aCache!!.put("isGet", false as Serializable)
                    }
                })
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress()
        }

        // Returning true consumes every key, not only back, so no key-down reaches the default
        // handling.
        return true
    }

    /**
     * True during the 200 ms window that follows a first back press.
     */
    private var close = false

    /**
     * Example: a press at 0 ms sets close and schedules the timer, which at 200 ms moves the task
     * back and clears close. A second press at 100 ms finds close true and takes the exit branch.
     * The timer body runs on the Timer's own thread.
     */
    private fun onBackPress() {
        if (!close) {
            close = true
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    moveTaskToBack(true)
                    close = false
                }
            }, 200)
        } else {
            // While a download is in progress, exiting needs confirmation, and confirming cancels
            // all of this app's notifications before finishing.
            if (Apsp.downloading) {
                val dialogShowText = Dialog_ShowText(mActivity)
                dialogShowText.setMessage("正在下载更新，退出后将停止下载！").setLabel("提示")
                dialogShowText.setOnCompleteClick {
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    finish()
                    application.onTerminate()
                }
                dialogShowText.show()

            } else {
                finish()
                application.onTerminate()
            }

        }
    }


}
