/*
 * Starting screen for adding a camera. initView works out which user and block the camera belongs
 * to. The scan button then opens QRCaptureActivity with those values and activityMode 2 under
 * request 1. When that request returns 100, this screen sets 100 on itself and finishes, passing
 * the success back to its own caller.
 */
package com.vallavel.apsp.ui.apps.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.QRCaptureActivity

class AddEzvizDeviceActivity : BaseActivity() {
    private var isChilds = false
    private var mainUserId: Long = 0
    private var mainType = 0
    private var blockId = 0L
    override fun initView(savedInstanceState: Bundle?) {
        title("添加摄像头")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // This follows the same rule as AddEzvizCamera. With isChilds true, the owner comes from
        // the intent and mainType is 1. Otherwise the owner is the signed-in user and mainType is
        // 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_block_addezvizdevice
    }

    override fun setListener() {
        findViewById<Button>(R.id.btn_screen).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(mActivity, QRCaptureActivity::class.java)
                intent.putExtra("blockName", "")//区域名
                intent.putExtra("title", "添加摄像头")
                intent.putExtra("activityMode", 2)
                intent.putExtra("blockId", blockId)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("mainType", mainType)

                intent.setClass(mActivity, QRCaptureActivity::class.java)
                // Request code 1 is the only one onActivityResult acts on.
                openActivity(intent, 1, v!!)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, or another request code, leaves this screen open.
        if (resultCode == 100) {
            if (requestCode == 1) {
                setResult(100)
                finish()
            }
        }
    }

    override fun initData() {
    }

    override fun needFindView(): Boolean {
        return true
    }

}
