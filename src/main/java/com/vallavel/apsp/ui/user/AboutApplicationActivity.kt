/*
 * Shows the about screen: initView binds the version label and two rows, setListener wires the
 * update row to open VersionUpdateActivity and the web row to open a fixed address, and initData
 * writes the app version into the label. setListener and initData dereference the views with !!,
 * so they rely on initView having run first.
 */
package com.vallavel.apsp.ui.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.ui.base.BaseActivity

class AboutApplicationActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_about
    }

    override fun needFindView(): Boolean {
        return true
    }

    private var versionName: TextView? = null
    private var web: LinearLayout? = null
    private var update: LinearLayout? = null
    override fun initView(savedInstanceState: Bundle?) {
        title("关于")
        versionName = findViewById(R.id.versionName)
        web = findViewById(R.id.web)
        update = findViewById(R.id.update)
    }

    override fun setListener() {
        update!!.setOnClickListener(object : NoDoubleClickListener() {
            public override fun onOnceClick(view: View?) {
                val intent = Intent(getMActivity(), VersionUpdateActivity::class.java)
                openActivity(intent, view!!)
            }
        })
        web!!.setOnClickListener(object : NoDoubleClickListener() {
            public override fun onOnceClick(view: View?) {
                // An implicit ACTION_VIEW intent lets the system choose the app that opens the
                // address; startActivity throws ActivityNotFoundException if no app handles it.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse("http://news.example/")
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        // For example, if BuildTools reports 1.2.0, the label reads V1.2.0.
        versionName!!.text = "V" + BuildTools.getAppVersion(getMActivity())
    }

}
