/*
 * Shows a grid of app tiles and routes each tap to a screen, with a login gate in front of most of
 * them. initView binds the views and builds an empty grid, processLogic loads the tile list from
 * HomeAppsData and rebuilds the grid, and a configuration change rebuilds it again. A tap goes
 * through the adapter's click listener, which debounces it and maps the tile index to a code for
 * goToActivity; that method picks the target screen, or the login screen when the user is not
 * logged in. onVisibleToUser passes Apsp.pushList to the adapter through push.
 */
package com.vallavel.apsp.ui.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.control.Home_AppsAdapter
import com.vallavel.apsp.entity.other.HomeAppsData
import com.vallavel.apsp.entity.other.HomeAppsItem
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.apps.analysis.AnalysisActivity
import com.vallavel.apsp.ui.apps.breed.ArchivesActivity
import com.vallavel.apsp.ui.apps.camera.CameraListActivity
import com.vallavel.apsp.ui.apps.consultation.SpecialistListActivity
import com.vallavel.apsp.ui.apps.diagnosisAndQuality.DiagnosisAndQuality
import com.vallavel.apsp.ui.apps.handheld.HandheldActivity
import com.vallavel.apsp.ui.apps.knowledge.KnowledgeClassActivity
import com.vallavel.apsp.ui.apps.scansdev.DevicesAdsActivity
import com.vallavel.apsp.ui.apps.warning.WarningActivity
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.base.QRCaptureActivity
import com.vallavel.apsp.ui.login.LoginMainActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Calendar

class FunctionPage : BaseFragment() {

    /**
     * Stays null until processLogic fills it, so the grid built in initView is created with no
     * items.
     */
    private var itemData: List<HomeAppsItem>? = null
    /**
     * A new adapter replaces this one on every setHeadView call, so push and the warning-badge
     * reset act only on the latest one.
     */
    private var adapter: Home_AppsAdapter? = null

    /**
     * Public lateinit views that are assigned in initView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: TextView
    lateinit var titleContent: RelativeLayout
    private lateinit var refreshLayout: SmartRefreshLayout
    private var recyclerView: RecyclerView? = null

    override fun getLayoutId(): Int = R.layout.fragment_home_appspage

    override fun setListener() {}


    override fun initView(savedInstanceState: Bundle?) {
        title = findViewById(R.id.title)
        titleContent = findViewById(R.id.title_content)
        refreshLayout = findViewById(R.id.refreshLayout)
        // Both pull gestures are turned off, so the refresh layout only wraps the list.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        recyclerView = findViewById(R.id.recyclerView)
        // Nested scrolling is disabled on the grid inside the refresh layout.
        recyclerView!!.isNestedScrollingEnabled = false
        title.setText(R.string.title_apps)
        val ctx = mActivity
        // The cast assumes the title container's parent is a RelativeLayout; any other parent type
        // throws ClassCastException here.
        val parent = titleContent.parent as RelativeLayout
        StatusBarUtil.setPaddingSmart(ctx, parent)
        setHeadView()
    }

    override fun getData() {

    }

    /**
     * A rotation or window resize that reaches this fragment rebuilds the grid, so the column
     * count follows the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setHeadView()
    }

    private fun setHeadView() {
        // The span count is 4 in portrait and 8 otherwise; for example, a landscape window first
        // gets 8 columns.
        recyclerView!!.layoutManager =
                GridLayoutManager(mActivity, if (BuildTools.isPortrait(mActivity)) 4 else 8)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Multi-window mode, which exists only on API 24 (N) and later, overrides the count
            // with 4, so a landscape split-screen window ends up with 4 columns.
            if (mActivity.isInMultiWindowMode()) {
                recyclerView!!.layoutManager = GridLayoutManager(mActivity, 4)
            }
        }
        adapter = Home_AppsAdapter(itemData)
        adapter!!.openLoadAnimation(1)
        recyclerView!!.setAdapter(adapter)

        // The listener is attached again each time because the adapter is rebuilt.
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val currentTime = Calendar.getInstance().timeInMillis
            // Taps that arrive within MIN_CLICK_DELAY_TIME of the last accepted one are dropped,
            // and only accepted taps update lastClickTime.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime
                // Tile indexes and goToActivity codes differ: for example, index 6 becomes code 5
                // and index 14 becomes code 12. Indexes 0, 5 and 10 match no branch and do
                // nothing.
                when (i) {
                    1 // 圈舍畜禽
                    -> {
                        goToActivity(1, view)
                    }
                    2// 特色知识
                    -> {
                        goToActivity(2, view)
                    }
                    3//远程室
                    -> {
                        // The user id is parsed as an Int, and only ids 3 and 6 are let through to
                        // code 3. Any other id gets a failure dialog.
                        val isAdmin = UserCenter.getInstance().userId.toInt()
                        if (isAdmin == 3 || isAdmin == 6)
                            goToActivity(3, view)
                        else
                            Dialog_Loading(mActivity).onFail("栏目建设中", 1200).show()
                    }
                    // Index 4 never navigates; it always shows a failure dialog.
                    4
                    -> {
                        Dialog_Loading(mActivity).onFail("本地尚未开通", 1200).show()
                    }
                    6 //扫一扫
                    -> {
                        goToActivity(5, view)
                    }
                    7 //设备广场
                    -> {
                        goToActivity(6, view)
                    }
                    8 //预警信息
                    -> {
                        goToActivity(7, view)
                    }
                    9 //摄像头监控
                    -> {
                        goToActivity(8, view)
                    }
                    11 //手持设备
                    -> {
                        goToActivity(9, view)
                    }
                    12 //数据分析
                    -> {
                        goToActivity(10, view)
                    }
                    13 //远程诊断
                    -> {
                        goToActivity(11, view)
                    }
                    14 -> {
                        goToActivity(12, view)
                    }
                }
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        // The tile list comes from HomeAppsData, and setHeadView is then called again so the grid
        // shows it.
        val item = HomeAppsData(mActivity)
        itemData = item.dataList
        setHeadView()
    }

    fun push() {
        // Does nothing before the first adapter exists.
        if (adapter != null) {
            adapter!!.setWarnning(Apsp.pushList)
        }
    }

    override fun onLazyLoadOnce() {}

    /**
     * Each time the page becomes visible, the dark status-bar mode is applied and the pending push
     * list is handed to the adapter.
     */
    override fun onVisibleToUser() {
        StatusBarUtil.darkMode(mActivity, true)
        push()
    }

    private fun goToActivity(position: Int, view: View) {
        // The login state is read before the target screen is chosen, and the check below uses it.
        val isLogin = UserCenter.getInstance().isLogin
        // A code that matches no branch leaves the intent with no target class.
        val intent = Intent()
        when (position) {
            1//档案
            -> {
                intent.setClass(mActivity, ArchivesActivity::class.java)
            }
            2 //特色知识
            -> {
                intent.setClass(mActivity, KnowledgeClassActivity::class.java)
            }
            3//远程室
            -> {
                intent.setClass(mActivity, SpecialistListActivity::class.java)
            }
            5//扫一扫
            -> {
                intent.putExtra("blockName", "")
                intent.putExtra("title", "扫一扫")
                intent.putExtra("activityMode", 0)
                intent.setClass(mActivity, QRCaptureActivity::class.java)
            }
            6 //设备广场
            -> {
                intent.setClass(mActivity, DevicesAdsActivity::class.java)
            }
            7 //预警信息
            -> {
                // The badge is reset and notification 111 is cancelled before the login check
                // runs, so both happen even when the user is then sent to the login screen.
                adapter!!.setWarnning(0)
                val manager = mActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(111)
                intent.putExtra("isChilds", false)
                intent.setClass(mActivity, WarningActivity::class.java)

            }
            8 //摄像头监控
            -> {
                intent.setClass(mActivity, CameraListActivity::class.java)
            }
            9 //手持设备
            -> {
                intent.setClass(mActivity, HandheldActivity::class.java)
            }
            10 //数据分析
            -> {
                intent.setClass(mActivity, AnalysisActivity::class.java)
            }
            11 //诊断
            -> {
                intent.putExtra("title", mActivity.getString(R.string.apps_diagnosis))
                intent.putExtra("index", 0)
                intent.setClass(mActivity, DiagnosisAndQuality::class.java)
            }
            12 //质量
            -> {
                intent.putExtra("title", mActivity.getString(R.string.apps_quality))
                intent.putExtra("index", 1)
                intent.setClass(mActivity, DiagnosisAndQuality::class.java)
            }
        }
        // Diagnosis and quality pages open without login
        if (isLogin || position == 11 || position == 12)
            openActivity(intent, 11, view)
        else {
            // Only the target class changes here, so any extras already put on the intent still
            // travel to the login screen.
            intent.setClass(mActivity, LoginMainActivity::class.java)
            openActivityAlpha(intent)
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


}
