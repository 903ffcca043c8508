/*
 * Shows a block's offline test records in two tabs, handheld first and analyzer second, each a
 * fragment given the same block and account arguments. The add button opens a tool dialog, and the
 * chosen position is forwarded with the clicked view to the matching fragment's toAddActitivy.
 */
package com.vallavel.apsp.ui.block

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.control.ViewPagerAdapter
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_OfflineTools

class BlockOfflines : BaseActivity() {
    private var tvAdd: TextView? = null
    private var tabs: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var blockId: Long = 0
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0
    private var mainType: Int = 0
    /**
     * Kept as fields so the add dialog reaches the same fragment instances the pager shows.
     */
    var handheld: FrgmBlockHandheld? = null
    var analysis: FrgmBlockAnalysis? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_block_offline
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("离线检测记录")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // isChilds picks the account: the intent's mainUserId when true, otherwise the signed-in
        // user.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        tvAdd = findViewById(R.id.tv_add)
        tabs = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.viewpager)

        // One Bundle instance is set as the arguments of both fragments, so both receive identical
        // blockId, mainUserId and isChilds values.
        var bundle :Bundle ?= Bundle()
        bundle!!.putLong("blockId", blockId)
        bundle!!.putLong("mainUserId", mainUserId)
        bundle!!.putBoolean("isChilds", isChilds)
        analysis = FrgmBlockAnalysis()
        analysis!!.arguments = bundle
        handheld = FrgmBlockHandheld()
        handheld!!.arguments = bundle
        var adapter = ViewPagerAdapter(supportFragmentManager)
        // Tab order follows addFragment order, which matches dialog positions 0 and 1.
        adapter.addFragment(handheld,"手持仪")
        adapter.addFragment(analysis,"分析仪")
        viewPager!!.adapter = adapter
        tabs!!.setupWithViewPager(viewPager)
    }

    override fun setListener() {
        tvAdd!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                var tools = Dialog_OfflineTools(mActivity)
                tools.setOnItemClick(object :Dialog_OfflineTools.OnItemClick{
                    override fun switchPosition(dialog: Dialog_OfflineTools, position: Int) {
                        // Position 0 goes to the handheld fragment and 1 to the analyzer fragment;
                        // 2 only shows a toast, and any other position does nothing.
                        when(position){
                            0->{
                                handheld!!.toAddActitivy(view!!)
                            }
                            1->{
                                analysis!!.toAddActitivy(view!!)
                            }
                            2->{
                                AppToast.showShortText(mActivity, "功能建设中")
                            }
                        }
                    }
                })
                tools.show()
            }
        })
    }

    /**
     * Left empty: this screen loads nothing itself.
     */
    override fun initData() {

    }


}
