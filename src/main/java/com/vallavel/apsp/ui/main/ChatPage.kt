/*
 * Shows the chat tab, which so far only adjusts layout. It pads the title area for the status bar,
 * switches the status bar to dark mode whenever the page becomes visible, and calls the empty
 * getData on first lazy load.
 */
package com.vallavel.apsp.ui.main

import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import com.vallavel.apsp.R
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.base.BaseFragment

class ChatPage : BaseFragment() {

    private lateinit var titleContent: RelativeLayout

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_chatpage
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleContent = findViewById(R.id.title_content) as RelativeLayout
        // The padding goes on the title bar's parent, so that parent must be a RelativeLayout.
        StatusBarUtil.setPaddingSmart(mActivity as Context,
                titleContent.parent as RelativeLayout)
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun setListener() {
    }

    override fun onVisibleToUser() {
        StatusBarUtil.darkMode(mActivity, true)
    }

    override fun onLazyLoadOnce() {
        getData()
    }

    override fun getData() {
    }


}
