/*
 * Shows the detail screen for one block: a picture banner, a grid of feature entries and a grid of
 * sensor cards. initData fetches the block info and, only when that succeeds, onCall fetches the
 * sensor list. Each request sends mainUserId, mainType and blockId, which initView fills in by
 * owner or child mode. While the screen exists, a push tag equal to blockId is registered, and
 * pushData patches the sensor cards in place. Screens opened with request code 1 trigger a reload
 * when they return, and this screen then sets result 0 for its own caller.
 */
package com.vallavel.apsp.ui.block

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Block_AppsAdapter
import com.vallavel.apsp.control.Block_SensorAdapter
import com.vallavel.apsp.entity.BlockInfoModel
import com.vallavel.apsp.entity.BlockSensorModel
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.BlockSensorPushModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.holder.BannerViewHolder
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.ui.apps.breed.animal.AnimalMainActivity
import com.vallavel.apsp.ui.apps.breed.crop.CropMainActivity
import com.vallavel.apsp.ui.apps.breed.fish.FishMainActivity
import com.vallavel.apsp.ui.apps.devices.CollectorConfigActivity
import com.vallavel.apsp.ui.apps.devices.GatewayListActivity
import com.vallavel.apsp.ui.apps.iot.EditBlockDialog
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.ImageWatchActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhouwei.mzbanner.MZBannerView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

import org.json.JSONArray

import pub.devrel.easypermissions.EasyPermissions

class BlockActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * When true, the block belongs to another user: the edit button is hidden, mainUserId comes
     * from the intent and mainType is 1. Otherwise the current user's id and mainType 0 are used.
     */
    private var isChilds: Boolean = false
    private var blockId: Long = 0
    private var mainUserId: Long = 0
    private var mainType = 0
    private var vpPicSwitch: MZBannerView<String>? = null
    private var appsList: RecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var scrollView: NestedScrollView? = null
    private var topPanel: RelativeLayout? = null
    private var headImage: CircleImageView? = null
    private var subTitle: TextView? = null
    private var tv_edit: TextView? = null
    private var separation: View? = null

    /**
     * RGB of the top panel background that fades in while scrolling, chosen in initView by SDK
     * level.
     */
    private var colorR = 0
    private var colorG = 0
    private var colorB = 0

    /**
     * Stays null until the first GetBlockInfo response. After a load, picPaths is never empty,
     * because initData adds the "default" entry to an empty list.
     */
    private var blockInfo: BlockInfoModel.ResultDataBean? = null

    private var appsAdapter: Block_AppsAdapter? = null
    private var sensorAdapter: Block_SensorAdapter? = null

    /**
     * The same list instance is handed to sensorAdapter.setNewData. onCall refills it and pushData
     * edits it in place, so its indexes match the adapter positions used by the click handlers.
     */
    private var dataBeanList: MutableList<BlockSensorModel.ResultDataBean> = ArrayList()
    private var loading: Dialog_Loading? = null

    override fun getLayoutId(): Int = R.layout.activity_block

    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        // Defaults to 0 when the extra is missing.
        blockId = intent.getLongExtra("blockId", 0)
        // Above API 21 the panel fades to white; otherwise it fades to a fixed blue.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            colorR = 255
            colorG = 255
            colorB = 255
        } else {
            colorR = 91
            colorG = 171
            colorB = 230
        }
        //绑定标签
        val tag1Set = LinkedHashSet<String>()
        // Tags this device with the block id so block-specific pushes arrive. onDestroy removes
        // the same tag with the same sequence number, 101.
        tag1Set.add(blockId.toString())
        JPushInterface.addTags(mActivity, 101, tag1Set)

        isChilds = intent.getBooleanExtra("isChilds", false)
        title("查看")
        vpPicSwitch = findViewById<MZBannerView<String>>(R.id.vp_picSwitch)
        appsList = findViewById<RecyclerView>(R.id.appsList)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        topPanel = findViewById<RelativeLayout>(R.id.topPanel)
        subTitle = findViewById<TextView>(R.id.subTitle)
        headImage = findViewById<CircleImageView>(R.id.headImage)
        separation = findViewById<View>(R.id.separation)
        tv_edit = findViewById<TextView>(R.id.tv_edit)

        if (isChilds) {
            tv_edit!!.visibility = View.GONE
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            tv_edit!!.visibility = View.VISIBLE
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }


        // The banner auto-advances every 5000 ms. It is only started when there is more than one
        // picture.
        vpPicSwitch!!.setDelayedTime(5000)
        vpPicSwitch!!.setIndicatorVisible(true)
        // Builds full URLs by prefixing ApiUrl.BASE to each path, skipping the lone "default"
        // placeholder. For example, paths ["a.jpg","b.jpg"] give two URLs, and the viewer opens at
        // the tapped position. A placeholder-only list opens nothing.
        vpPicSwitch!!.setBannerPageClickListener { view, position ->
            val photoList = ArrayList<String>()
            if (blockInfo!!.picPaths.size > 0 && (blockInfo!!.picPaths.size != 1 || blockInfo!!.picPaths[0] != "default")) {
                for (i in 0 until blockInfo!!.picPaths.size) {
                    photoList.add(ApiUrl.BASE + blockInfo!!.picPaths[i])
                }
            }
            if (photoList.size > 0) {
                val intent = Intent(mActivity, ImageWatchActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("photoList", photoList)
                intent.putExtras(bundle)
                intent.putExtra("page", position)
                ActivityCompat.startActivity(mActivity, intent, Animation_Tools.scaleUpAnimation(view).toBundle())
            }
        }

        // In landscape the banner is made wider relative to its height.
        if (!BuildTools.isPortrait(this)) {
            //横屏时调整轮播图宽高比
            val layoutParams = vpPicSwitch!!.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = "8:3"
            vpPicSwitch!!.layoutParams = layoutParams
        }


        // The adapter gets mode 1 for child blocks and 0 for owned ones. The grid has 5 columns in
        // portrait and 8 in landscape.
        appsAdapter = Block_AppsAdapter(mActivity, if (isChilds) 1 else 0)
        appsList!!.layoutManager = GridLayoutManager(this, if (BuildTools.isPortrait(this)) 5 else 8)
        appsList!!.adapter = appsAdapter
        // Nested scrolling is disabled so the grid scrolls with the outer NestedScrollView instead
        // of by itself.
        appsList!!.isNestedScrollingEnabled = false

        sensorAdapter = Block_SensorAdapter()
        // The sensor grid has 2 columns in portrait and 4 in landscape.
        recyclerView!!.layoutManager = GridLayoutManager(this, if (BuildTools.isPortrait(this)) 2 else 4)
        recyclerView!!.adapter = sensorAdapter
        recyclerView!!.isNestedScrollingEnabled = false
    }

    override fun setListener() {
        tv_edit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // Ignored until block info has loaded.
                if (blockInfo == null) {
                    return
                }
                val intent = Intent(mActivity, EditBlockDialog::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                intent.putExtra("isEdit", true)
                intent.putExtra("categoryId", blockInfo!!.categoryId)
                intent.putExtra("mus", blockInfo!!.area)
                intent.putExtra("address", blockInfo!!.address)
                // The name is read from the displayed subtitle, not from blockInfo.
                intent.putExtra("blockName", subTitle!!.text.toString())
                // Sends the picture list unless its first entry is the "default" placeholder; in
                // that case an empty list is sent.
                intent.putExtra("blockPic", (if (blockInfo!!.picPaths.size > 0 && blockInfo!!.picPaths[0] != "default") blockInfo!!.picPaths else emptyList<String>()) as Serializable)
                openActivity(intent, 1, v!!)
            }
        })

        // Fades the title, separator and panel background in as the page scrolls past the banner.
        // endY is the banner height and fromY is the panel height.
        scrollView!!.setOnScrollChangeListener { _: NestedScrollView?, _: Int, y: Int, _: Int, _: Int ->
            val endY = vpPicSwitch!!.height
            val fromY = topPanel!!.height
            // For the first half of the banner height, everything stays fully transparent.
            if (y <= endY / 2) {
                topPanel!!.setBackgroundColor(Color.argb(0, colorR, colorG, colorB))
                titleView().alpha = 0f
                separation!!.alpha = 0f
            } else if (y <= endY) {
                // Example: endY=600 and fromY=100. At y=400, popAlpha is 100/250f = 0.4, so
                // valueAlpha is 102. At y=600 the result is 1.2, which is clamped to 1. The Int
                // division happens before the float conversion.
                var popAlpha = (y - endY / 2) / (((endY - fromY) / 2).toFloat())
                if (popAlpha > 1) popAlpha = 1f
                val valueAlpha = (255 * popAlpha).toInt()
                titleView().alpha = popAlpha
                separation!!.alpha = popAlpha
                topPanel!!.setBackgroundColor(Color.argb(valueAlpha, colorR, colorG, colorB))
            } else {
                titleView().alpha = 1f
                separation!!.alpha = 1f
                topPanel!!.setBackgroundColor(Color.argb(255, colorR, colorG, colorB))
            }
        }

        // Only pull-down is enabled, and it reruns the whole initData, then onCall chain.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                initData()
            }
        })

        // A long press opens collector configuration for that sensor. The bounds check guards
        // positions beyond the list, and returning true consumes the event.
        sensorAdapter!!.setOnItemLongClickListener { adapter, view, position ->
            if (dataBeanList.size > position) {
                val intent = Intent(mActivity, CollectorConfigActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("sensorId", dataBeanList[position].id)
                intent.putExtra("blockId", blockId)
                openActivity(intent, 1, view)
            }
            true
        }
        sensorAdapter!!.setOnItemClickListener { _, view, position ->
            if (dataBeanList.size > position) {
                val intent = Intent(mActivity, SensorHistory::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("highLimit", dataBeanList[position].upperRange)
                intent.putExtra("lowLimit", dataBeanList[position].lowerRange)
                // Uses the remark name when it is non-null and non-empty; otherwise it falls back
                // to the sensor name.
                intent.putExtra("remarkName", if (dataBeanList[position].remarkName != null && dataBeanList[position].remarkName != "") dataBeanList[position].remarkName else dataBeanList[position].sensorName)
                intent.putExtra("sensorName", dataBeanList[position].sensorName)
                intent.putExtra("blockId", blockId)
                intent.putExtra("sensorId", dataBeanList[position].id)
                intent.putExtra("sensorTypeId", dataBeanList[position].sensorTypeId)
                openActivity(intent, 1, view)
            }
        }
        // Taps are ignored until block info has loaded. Position 3 first needs a successful
        // CheckAuth request before onSelect runs; every other position goes straight to onSelect.
        appsAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (blockInfo == null) {
                    return
                }
                if (position == 3) {
                    //还要平台授权
                    checkPermiss(view, position)
                } else {
                    onSelect(position, view)
                }
            }
        })
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. It
     * is reached from onPermissionsGranted.
     */
    private fun callPhone() {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:13800000000")
        startActivity(intent)
    }

    /**
     * A new loading dialog is created per call. On success it is dismissed and navigation
     * continues. On error or failure it shows the server message for 1200 ms and onSelect is not
     * called.
     */
    private fun checkPermiss(view: View, position: Int) {
        loading = Dialog_Loading(mActivity)
        loading!!.show()
        loading!!.onLoading("请稍后")
        Okgo.post<DefaultRequest>(ApiUrl.CheckAuth, mainUserId, mainType, blockId)
                .tag(this)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.dismiss()
                        onSelect(position, view)
                    }

                    override fun onError(e: ResponseModel?) {
                        loading!!.onFail(e!!.message, 1200)
                    }

                    override fun onFail(t: DefaultRequest?) {
                        loading!!.onFail(t!!.message, 1200)
                    }
                })
    }

    /**
     * Maps a grid position to a screen. Every launch uses request code 1 so onActivityResult can
     * reload, and positions outside 0 to 5 do nothing.
     */
    private fun onSelect(position: Int, view: View) {
        when (position) {
            0 -> {
                //控制中心
                val intent1 = Intent()
                intent1.putExtra("isChilds", isChilds)
                intent1.putExtra("mainUserId", mainUserId)
                intent1.putExtra("blockId", blockId)
                intent1.setClass(mActivity, BlockCtrl::class.java)
                openActivity(intent1, 1, view)
            }
            1 -> {
                //视频监控
                val intent1 = Intent()
                intent1.putExtra("isChilds", isChilds)
                intent1.putExtra("mainUserId", mainUserId)
                intent1.putExtra("blockId", blockId)
                intent1.setClass(mActivity, BlockCamera::class.java)
                openActivity(intent1, 1, view)
            }
            2 -> {
                //离线任务
                val intent1 = Intent()
                intent1.putExtra("isChilds", isChilds)
                intent1.putExtra("mainUserId", mainUserId)
                intent1.putExtra("blockId", blockId)
                intent1.setClass(mActivity, BlockOfflines::class.java)
                openActivity(intent1, 1, view)
            }
            3 -> {
                val intent1 = Intent()
                intent1.putExtra("isChilds", isChilds)
                intent1.putExtra("mainUserId", mainUserId)
                intent1.putExtra("categoryId", blockInfo!!.categoryId)
                intent1.putExtra("blockId", blockId)
                intent1.putExtra("categoryId", blockInfo!!.categoryId)
                intent1.putExtra("blockName", subTitle!!.text.toString())
                // Category 1 opens the fish screen, 2 the crop screen and 3 the animal screen. Any
                // other category only shows an upgrade toast.
                when (blockInfo!!.categoryId) {
                    1//水产
                    -> {
                        intent1.setClass(mActivity, FishMainActivity::class.java)
                        openActivity(intent1, 1, view)
                    }
                    2//种植
                    -> {
                        intent1.setClass(mActivity, CropMainActivity::class.java)
                        openActivity(intent1, 1, view)
                    }
                    3//畜牧
                    -> {
                        intent1.setClass(mActivity, AnimalMainActivity::class.java)
                        openActivity(intent1, 1, view)
                    }
                    else -> AppToast.showLongText(mActivity, "此版本暂不支持，请升级APP。")
                }
            }
            4 -> {
                //设备管理
                val intent1 = Intent()
                intent1.putExtra("isChilds", isChilds)
                intent1.putExtra("mainUserId", mainUserId)
                intent1.putExtra("fromBlock", 1)
                intent1.putExtra("blockId", blockId)
                // This entry takes the name from title() rather than from the subtitle.
                intent1.putExtra("blockName", title())
                intent1.setClass(mActivity, GatewayListActivity::class.java)
                openActivity(intent1, 1, view)
            }
            5 -> {
                //授权管理
                val intent1 = Intent()
                intent1.putExtra("isChilds", isChilds)
                intent1.putExtra("mainUserId", mainUserId)
                intent1.putExtra("blockId", blockId)
                intent1.setClass(mActivity, BlockAuth::class.java)
                openActivity(intent1, 1, view)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 1 with result 0 or 100. Result 0 equals RESULT_CANCELED, so
        // a plain back press from a child screen also reloads the data and passes result 0 upward.
        if (requestCode == 1 && (resultCode == 0 || resultCode == 100)) {
            val intent = Intent()
            intent.putExtra("result", 0)
            setResult(0, intent)
            initData()
        }
    }

    /**
     * Loads block info first, and only on success loads the sensors in onCall. A failure here
     * finishes the pull-to-refresh spinner as failed.
     */
    override fun initData() {
        // Requests are tagged with this activity.
        Okgo.post<BlockInfoModel>(ApiUrl.GetBlockInfo, mainUserId, mainType, blockId)
                .tag(this)
                .execute(object : JsonCallback<BlockInfoModel>() {
                    override fun onResponse(t: BlockInfoModel?) {
                        blockInfo = t!!.resultData
                        title(blockInfo!!.blockName)
                        subTitle!!.text = blockInfo!!.blockName
                        // The placeholder gives the banner one page when there are no pictures.
                        // The banner click handler and the edit button both treat it as having no
                        // pictures.
                        if (blockInfo!!.picPaths.size == 0) {
                            blockInfo!!.picPaths.add("default")
                        }
                        // The header icon is picked by category id 1, 2 or 3, with a fallback
                        // drawable for anything else.
                        Glide.with(this@BlockActivity).load(
                                if (blockInfo!!.categoryId == 1) {
                                    R.drawable.icon_archives_breed_w2
                                } else if (blockInfo!!.categoryId == 2) {
                                    R.drawable.icon_archives_breed_w1
                                } else if (blockInfo!!.categoryId == 3) {
                                    R.drawable.icon_archives_breed_w3
                                } else {
                                    R.drawable.icon_archives_breed_w4
                                }).apply(RequestOptions().centerInside()).into(headImage!!)
                        vpPicSwitch!!.setPages(blockInfo!!.picPaths) {
                            BannerViewHolder()
                        }
                        // Auto-play only runs for more than one page. onResume and onPause use the
                        // same check to start and pause it.
                        if (blockInfo!!.picPaths.size > 1) vpPicSwitch!!.start()
                        // Chained here so sensors load only after block info succeeds. A failure
                        // in either request ends the refresh as failed.
                        onCall()
                    }

                    override fun onError(e: ResponseModel?) {
                        refreshLayout!!.finishRefresh(false)
                    }
                })
    }

    /**
     * Expects a JSON array of sensor push objects. Entries for other blocks are skipped, and a
     * matching sensor id gets its ranges, last value and time updated, with only that adapter row
     * refreshed. A parse error stops the loop: earlier entries stay applied, later ones are
     * dropped, and the stack trace is printed.
     */
    fun pushData(push: String) {
        // 处理推送的传感器数据
        try {
            val jsonArray = JSONArray(push)
            for (i in 0 until jsonArray.length()) {
                // Each array element is re-serialized to a string and parsed by a fresh Gson
                // instance.
                val data = Gson().fromJson(jsonArray.get(i).toString(), BlockSensorPushModel::class.java)
                if (data.blockId == blockId) {
                    for (j in 0 until dataBeanList.size) {
                        if (dataBeanList[j].id == data.sensorId) {
                            dataBeanList[j].upperRange = data.upperRange
                            dataBeanList[j].lowerRange = data.lowerRange
                            dataBeanList[j].lastValue = data.value
                            dataBeanList[j].lastTime = data.lastTime
                            sensorAdapter!!.setData(j, dataBeanList[j])
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val tag1Set = LinkedHashSet<String>()
        tag1Set.add(blockId.toString())
        // Removes the push tag that initView added for this block.
        JPushInterface.deleteTags(mActivity, 101, tag1Set)
    }

    private fun onCall() {
        Okgo.post<BlockSensorModel>(ApiUrl.SensorBlock, mainUserId, mainType, blockId)
                .tag(this)
                .execute(object : JsonCallback<BlockSensorModel>() {
                    override fun onResponse(t: BlockSensorModel?) {
                        removeAllPotView()
                        // A successful response ends the pull-to-refresh spinner normally.
                        refreshLayout!!.finishRefresh()
                        // Clearing and refilling keeps the list instance the adapter already
                        // holds.
                        dataBeanList.clear()
                        dataBeanList.addAll(t!!.resultData)
                        sensorAdapter!!.setNewData(dataBeanList)
                        val gateways = ArrayList<Long>()
                        for (b: BlockSensorModel.ResultDataBean in t.resultData.asSequence().filterNot { gateways.contains(it.gatewaySN) }) {
                            gateways.add(b.gatewaySN)
                        }
                        // An empty result shows the prompt asking the user to add devices.
                        if (sensorAdapter!!.itemCount == 0) {
                            showEmptyView("还没有传感器，赶紧添加设备到这里吧！")
                        }
                    }

                    // On error the previous sensor list is kept, and the empty prompt appears only
                    // if nothing was loaded before.
                    override fun onError(e: ResponseModel?) {
                        refreshLayout!!.finishRefresh(false)
                        if (sensorAdapter!!.itemCount == 0) {
                            showEmptyView("还没有传感器，赶紧添加设备到这里吧！")
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Closes the screen when the user is no longer logged in.
        if (!UserCenter.getInstance().isLogin) finish()
        if (blockInfo != null && blockInfo!!.picPaths.size > 1) {
            vpPicSwitch!!.start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (blockInfo != null && blockInfo!!.picPaths.size > 1) {
            vpPicSwitch!!.pause()
        }
    }

    /**
     * Returns true if CALL_PHONE is already granted. Otherwise it starts a request with code 0 and
     * returns false, and the outcome arrives later through onRequestPermissionsResult.
     */
    private fun checkPermissions(): Boolean {
        val perms = arrayOf(Manifest.permission.CALL_PHONE)
        return if (EasyPermissions.hasPermissions(this, *perms)) {
            true
        } else {
            EasyPermissions.requestPermissions(this, "请允许拨打电话，请点击确定，然后允许授权。", 0, *perms)
            false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // Explains that automatic dialing needs the permission. Confirming opens this package's
        // system app-details settings page.
        val dialog = Dialog_ShowText(mActivity)
        dialog.setLabel("提示")
        dialog.setMessage("没有授权 '拨打电话' 权限，无法自动拨号！是否前往设置中授权权限？")
        dialog.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
            override fun complete() {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", "com.vallavel.apsp", null)
                intent.data = uri
                startActivity(intent)
            }
        })
        dialog.show()
    }

    /**
     * Once the permission is granted, the dialer opens through callPhone.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        //打开拨号界面
        callPhone()
    }
}
