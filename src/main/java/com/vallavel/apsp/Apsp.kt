/*
 * Application class that sets up process-wide services once and holds app-wide state in its
 * companion object. onCreate stores itself as context and may redirect the server URLs. It then
 * initialises the cache, logging, user centre, HTTP client, push and camera SDK, and from then on
 * tracks the resumed activity. Screens passed to addActivity form the list that toMainActivity and
 * onTerminate walk.
 */
package com.vallavel.apsp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.OkgoInit
import com.vallavel.apsp.callback.OnPushListener
import com.vallavel.apsp.tools.ACache
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.tools.MyActivityManager
import com.vallavel.apsp.ui.MainActivity
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer

class Apsp : Application() {

    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        // Set first so the later steps can use it; as a lateinit property it throws if read before
        // onCreate has run.
        context = this
        // A run points the app at its server with -Dapsp.server=http://127.0.0.1:<port>
        System.getProperty("apsp.server")?.let {
            ApiUrl.BASE = it
            ApiUrl.BASE_URL = "$it/hdlwebapi/"
            ApiUrl.QR_CODE = "$it/hdl/productInfo/get"
            ApiUrl.DISTRICT = "$it/v3/config/district?key=YOUR_AMAP_KEY"
        }
        aCache = ACache.get(this)
        LoggerUtil.printLog(BuildTools.isApkInDebug())
        UserCenter.initInstance(this)
        OkgoInit.init()
        JPushInterface.setDebugMode(BuildTools.isApkInDebug())
        JPushInterface.init(this)
        registrationId = JPushInterface.getRegistrationID(this)
        UserCenter.getInstance().cleanDeviceId()
        EZOpenSDK.initLib(this, EZVIZ_APP_KEY)
        // Only resumes do work, so MyActivityManager holds the activity last brought forward; this
        // adds nothing to activities, which only addActivity fills.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Closes every screen above MainActivity, or opens MainActivity when none is open.
     */
    fun toMainActivity() {
        // Starting an activity from the Application context, not from an Activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (activities.none { it is MainActivity }) {
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // With MainActivity, A and B registered, A and B are finished and MainActivity stays;
        // filter builds a new list, so removals during finish cannot disturb the loop.
        activities.filter { it !is MainActivity }.forEach { it.finish() }
    }

    override fun onTerminate() {
        // Looping over a copy leaves the loop unaffected if the list changes while it runs.
        activities.toList().forEach { it.finish() }
        activities.clear()
        super.onTerminate()
    }

    companion object {
        private const val EZVIZ_APP_KEY = "YOUR_EZVIZ_APP_KEY"

        lateinit var context: Apsp

        @JvmField
        var aCache: ACache? = null

        @JvmField
        var hasNewMsg: Boolean = false

        @JvmField
        var pushList: Int = 0

        @JvmField
        var onPushListener: OnPushListener? = null

        @JvmField
        var player: EZPlayer? = null

        @Volatile
        var waitLogin: Boolean = false
        var refreshContacts: Boolean = false
        var rfConHistory: Boolean = false
        var needBackToMain: Boolean = false
        var inReadNews: Boolean = false
        var downloading: Boolean = false
        var registrationId: String = ""

        fun getACache(): ACache? = aCache

        fun setHasNewMsg(hasNewMsg: Boolean) {
            this.hasNewMsg = hasNewMsg
        }

        fun setPushList(pushList: Int) {
            this.pushList = pushList
        }

        fun setOnPushListener(onPushListener: OnPushListener?) {
            this.onPushListener = onPushListener
        }

        fun setPlayer(player: EZPlayer?) {
            this.player = player
        }
    }
}
