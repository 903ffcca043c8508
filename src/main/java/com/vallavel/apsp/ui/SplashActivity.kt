/*
 * Shows a splash screen for a fixed delay, then opens MainActivity and closes itself. onCreate
 * sets the immersive status bar and white window background before the super call, exits early
 * when a launcher intent arrives on a task that already has a root, and schedules the switch on a
 * Handler. The back key is swallowed meanwhile, so the wait cannot be skipped that way.
 */
package com.vallavel.apsp.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.content.Intent
import android.view.KeyEvent

import com.vallavel.apsp.R
import com.vallavel.apsp.tools.StatusBarUtil

class SplashActivity : AppCompatActivity() {
    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private val LOAD_DISPLAY_TIME = 2500//两秒半
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.immersive(this)
        window.setBackgroundDrawableResource(R.color.white)
        super.onCreate(savedInstanceState)

        /**
         * 避免从桌面启动程序后，会重新实例化入口类的activity
         */
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        }
        setContentView(R.layout.activity_splash)
        Handler().postDelayed({ toLoginActivity() }, LOAD_DISPLAY_TIME.toLong())
    }

    private fun toLoginActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //返回键不起作用
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
