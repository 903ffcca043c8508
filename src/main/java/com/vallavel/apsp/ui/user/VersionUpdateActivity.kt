/*
 * Checks the server for a newer app version, shows the result, downloads either a full APK or a
 * patch, and hands the resulting APK to the system installer. initData posts the installed version
 * code, stores the reply in data and calls fillData, which sets the flags isDownloadOK,
 * hasNewVersion and needBackUp and the button text. The button's click handler reads those flags
 * to install, open the browser, or call startDownload. The download listener updates progress
 * text, then calls fillData again and, on finish, installApk. The task key "version" and the
 * listener tag "downVersion" let onResume reattach to a running download and let onDestroy detach
 * from it.
 */
package com.vallavel.apsp.ui.user

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.widget.LinearLayout
import android.widget.TextView

import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.VersionUpdate
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.tools.bsdiff.ApkUtils
import com.vallavel.apsp.tools.bsdiff.Diffutils
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okgo.request.base.Request
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File
import java.io.IOException

/**
 * Describe  检查版本更新
 */
class VersionUpdateActivity : BaseActivity() {
    /**
     * Kept so onDestroy can unregister the listener from whichever task startDownload or onResume
     * attached it to.
     */
    private var task: DownloadTask? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_update
    }

    private var oldVersion: TextView? = null
    private var newVersion: TextView? = null
    private var content: TextView? = null
    private var tvProgress: TextView? = null
    private var tvTtt: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    var btnNewVersion: LinearLayout? = null
    /**
     * Null until the first server reply. fillData, installApk and the download branch all
     * dereference it with !!. The click handler does nothing before then, because both
     * isDownloadOK and hasNewVersion start false.
     */
    var data: VersionUpdate.ResultDataBean? = null
    /**
     * The click handler checks isDownloadOK before hasNewVersion, so an already downloaded file is
     * installed instead of being downloaded again.
     */
    var isDownloadOK = false
    var hasNewVersion = false
    /**
     * True when the server's newest version code is lower than the installed one. The click then
     * goes to the browser instead of the in-app download.
     */
    var needBackUp = false
    /**
     * Set in initView, and must be set before fillData, startDownload or fileInDownloadDir run.
     */
    private lateinit var parentPath: File

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("版本更新")
        parentPath = this.getExternalFilesDir("download")!!
        oldVersion = findViewById(R.id.oldVersion)
        newVersion = findViewById(R.id.newVersion)
        content = findViewById(R.id.mText)
        tvProgress = findViewById(R.id.tv_progress)
        tvTtt = findViewById(R.id.tv_ttt)
        refreshLayout = findViewById(R.id.refreshLayout)
        btnNewVersion = findViewById(R.id.getVersion)

    }

    /**
     * A flag above 0 means an update is offered. Flag 1 means a full APK named
     * "ttnw_<versionName>.apk". Any other positive flag means a patch named
     * "ttnw_<installedCode>_to_<serverCode>.patch", e.g. installed 12 and server 15 give
     * "ttnw_12_to_15.patch". A flag of 0 or less only compares version codes.
     */
    private fun fillData() {
        newVersion!!.text = data!!.versionName
        if (data!!.flag > 0) {

            // These names must match the ones built in the click handler and in installApk, or a
            // finished download would not be recognised.
            val localVersionName: String = if (data!!.flag == 1) {
                "ttnw_" + data!!.versionName + ".apk"

            } else {
                "ttnw_" + BuildTools.getAppVersionCode(mActivity) + "_to_" + data!!.versionCode + ".patch"
            }
            val apkfiles = fileInDownloadDir(localVersionName)
            // Only the file's presence is checked, so any file with this name marks the download
            // as done.
            if (apkfiles != null && apkfiles.exists()) {
                isDownloadOK = true
                tvTtt!!.text = "下载完成，点击安装新版本！"
                tvTtt!!.setTextColor(ContextCompat.getColor(mActivity, R.color.blue1))
            } else {
                isDownloadOK = false
                if (data!!.flag == 2) {
                    tvTtt!!.setTextColor(ContextCompat.getColor(mActivity, R.color.green2))
                    tvTtt!!.text = "点击下载(增量包，只需少量流量)"
                } else {
                    tvTtt!!.text = "点击下载(完整包)"
                    tvTtt!!.setTextColor(ContextCompat.getColor(mActivity, R.color.blue1))
                }
            }
            hasNewVersion = true
            needBackUp = false
            btnNewVersion!!.isEnabled = true
            content!!.text = data!!.description
        } else {
            // For example, server code 10 against installed 12 enables a downgrade to 10. Equal
            // codes, or a higher server code with flag 0 or less, disable the button as up to
            // date.
            if (data!!.versionCode < BuildTools.getAppVersionCode(mActivity)) {
                needBackUp = true
                newVersion!!.setTextColor(ContextCompat.getColor(mActivity, R.color.red))
                tvTtt!!.text = "点击下载最新版本！"
                tvTtt!!.setTextColor(ContextCompat.getColor(mActivity, R.color.red))
                content!!.text = "最新版本：" + data!!.versionName + "\n\n" + data!!.description
                hasNewVersion = true
                btnNewVersion!!.isEnabled = true
            } else {
                newVersion!!.setTextColor(ContextCompat.getColor(mActivity, R.color.black))
                needBackUp = false
                tvTtt!!.text = "已是最新版，无需更新！"
                tvTtt!!.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black))
                content!!.text = "最新版本：" + data!!.versionName + "\n\n" + data!!.description
                hasNewVersion = false
                btnNewVersion!!.isEnabled = false
            }
        }
    }

    override fun setListener() {
        //不显示加载更多的UI
        refreshLayout!!.setEnableLoadMore(false)
        // Pull-to-refresh reruns the server query, which ends in fillData either way.
        refreshLayout!!.setOnRefreshListener { refreshlayout -> initData() }
        btnNewVersion!!.setOnClickListener {
            if (isDownloadOK) {
                installApk()
            } else if (hasNewVersion) {
                // A null external files directory means there is no external storage to download
                // into, so only an error dialog is shown.
                if (getExternalFilesDir(null) == null) {
                    val dialog = Dialog_ShowText(mActivity)
                    dialog.setMessage("没有内置储存，请插入SD卡！")
                    dialog.setLabel("错误提示")
                    dialog.setOnceButtonMode()
                    dialog.show()
                } else if (needBackUp) {
                    //需要回退版本的最新版
                    Dialog_ShowText(mActivity)
                            .setLabel("提示")
                            .setMessage("由于最新版本低于目前安装的版本，点击确定后将跳转到浏览器下载最新版。\n请在下载完成后，开始安装前卸载当前版本再进行安装！")
                            .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                                // A downgrade is sent to the browser with data.url, because the
                                // installer cannot replace a newer installed version with an older
                                // one without uninstalling it first.
                                override fun complete() {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.data = Uri.parse(data!!.url)
                                    startActivity(intent)
                                }
                            })
                            .show()
                } else {
                    val url = data!!.url
                    val serverName = if (data!!.flag == 1) {
                        "ttnw_" + data!!.versionName + ".apk"
                    } else {
                        "ttnw_" + BuildTools.getAppVersionCode(mActivity) + "_to_" + data!!.versionCode + ".patch"
                    }
                    // fileInDownloadDir returns null when the name resolves outside the download
                    // folder, e.g. a versionName containing "../". In that case the download is
                    // refused.
                    if (fileInDownloadDir(serverName) == null) {
                        AppToast.showShortText(mActivity, "下载失败，请重试！")
                    } else {
                        // Disabled while downloading. fillData re-enables it from the listener's
                        // error, finish or remove callbacks whenever an update is still offered.
                        btnNewVersion!!.isEnabled = false
                        startDownload(url, serverName)
                    }
                }
            }
        }

    }


    /**
     * The key "version" is the same key onResume looks up, so only one version download is
     * tracked. save() stores the task in the download database, and register attaches
     * downloadListener under its tag "downVersion".
     */
    fun startDownload(url: String, fileName: String) {
        task = OkDownload.request("version",
                OkGo.get<File>(url)
                        .headers("Authorization", UserCenter.basic))
                .priority(1)
                .folder(parentPath.path)
                .fileName(fileName)
                .save()
                .register(downloadListener)
        if (task != null) {
            task!!.start()
        }
    }

    private val downloadListener = object : DownloadListener("downVersion") {
        override fun onStart(progress: Progress?) {
            LoggerUtil.i("下载监听", "onStart - $progress")
            // Assuming currentSize is a Long, the first division by 1024 truncates to whole
            // kilobytes and the second gives megabytes, e.g. 5,767,168 bytes gives 5632 and then
            // "5.50". Fraction runs from 0 to 1 and is truncated to a whole percent.
            val currentSize = "%.2f".format(progress!!.currentSize / 1024 / 1024.0)
            val totalSize = "%.2f".format(progress.totalSize / 1024 / 1024.0)
            tvProgress!!.text = currentSize + "M/" + totalSize + "M " +
                    ((progress.fraction * 100).toInt()) + "%"
            tvTtt!!.text = "正在下载"
        }

        override fun onProgress(progress: Progress?) {
            val currentSize = "%.2f".format(progress!!.currentSize / 1024 / 1024.0)
            val totalSize = "%.2f".format(progress.totalSize / 1024 / 1024.0)
            tvProgress!!.text = currentSize + "M/" + totalSize + "M " +
                    ((progress.fraction * 100).toInt()) + "%"
        }

        // fillData restores the button and label from whatever file is on disk, which re-enables
        // retrying.
        override fun onError(progress: Progress?) {
            LoggerUtil.e("下载监听", "onError - $progress")
            AppToast.showShortText(mActivity, "下载失败，请重试！")
            fillData()
        }

        // fillData runs first so isDownloadOK becomes true for the new file, and the install
        // prompt opens immediately.
        override fun onFinish(file: File?, progress: Progress?) {
            LoggerUtil.i("下载监听", "onFinish - $progress")
            fillData()
            installApk()
        }

        override fun onRemove(progress: Progress?) {
            LoggerUtil.w("下载监听", "onRemove - $progress")
            fillData()
        }
    }

    /**
     * Canonicalising resolves ".." and symlinks, and the file is accepted only if its parent is
     * exactly the download folder. "ttnw_1.2.apk" passes, while "../x.apk" or "a/b.apk" give null.
     * An IOException also gives null. Existence is not checked here.
     */
    private fun fileInDownloadDir(name: String): File? {
        val file = File(parentPath, name)
        return try {
            if (file.canonicalFile.parentFile == parentPath.canonicalFile) file else null
        } catch (e: IOException) {
            null
        }
    }

    fun installApk() {
        // The full APK path is always resolved first, because it is also the output path for a
        // patch merge.
        val apkfiles = fileInDownloadDir("ttnw_" + data!!.versionName + ".apk")
        if (apkfiles == null) {
            AppToast.showShortText(mActivity, "安装包找不到，重新下载！")
            return
        }
        if (!apkfiles.exists()) {
            // When there is no full APK, a matching patch is applied to the currently installed
            // APK to rebuild the new one.
            val patchFile = File(parentPath, "ttnw_" + BuildTools.getAppVersionCode(mActivity) + "_to_" + data!!.versionCode + ".patch")
            if (!patchFile.exists()) {
                AppToast.showShortText(mActivity, "安装包找不到，重新下载！")
                fillData()
                return
            } else {
                try {
                    val oldExtractFile = ApkUtils.extract(mActivity)
                    // The merged file is written under the full APK name, so later calls and
                    // fillData find it as a finished download. A return value other than 0 counts
                    // as failure.
                    val state = Diffutils.mergeDiffApk(oldExtractFile, patchFile.path, apkfiles.path)

                    if (state != 0) {
                        AppToast.showShortText(mActivity, "合并补丁失败，请到官网下载最新版本！")
                        return
                    }
                } catch (e: Exception) {
                    AppToast.showShortText(mActivity, "合并补丁失败，请到官网下载最新版本！")
                    e.printStackTrace()
                    return
                }

            }
        }
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0系统适配
            val apkFileUri = FileProvider.getUriForFile(this, "com.vallavel.apsp.fileprovider", apkfiles)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfiles.toString()), "application/vnd.android.package-archive")
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // A download saved under "version" can outlive this screen. When it is still waiting or
        // loading, the listener is reattached and the button is locked. Any other status is left
        // for fillData to show.
        if (DownloadManager.getInstance().get("version") != null) {
            //当前的下载任务的状态
            when (DownloadManager.getInstance().get("version").status) {
                Progress.WAITING, Progress.LOADING -> {
                    val downloadTask = OkDownload.getInstance().getTask("version")
                    task = downloadTask.register(downloadListener)
                    btnNewVersion!!.isEnabled = false
                    tvTtt!!.text = "正在下载"
                }
            }

        }
    }

    /**
     * Shows the installed version name and then asks the server about the installed version code,
     * with platform 0.
     */
    override fun initData() {
        oldVersion!!.text = BuildTools.getAppVersion(mActivity)
        OkGo.post<VersionUpdate>(ApiUrl.BASE_URL + ApiUrl.Version)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("platform", 0)
                .params("versionCode", BuildTools.getAppVersionCode(mActivity))
                .execute(object : JsonCallback<VersionUpdate>() {
                    override fun onStart(request: Request<VersionUpdate, out Request<Any, Request<*, *>>>?) {
                    }
                    override fun onResponse(response: VersionUpdate?) {
                        refreshLayout!!.finishRefresh()
                        // The reply is cached under "version" and "isGet" is set true. data is
                        // then replaced, and fillData rebuilds the screen from it.
                        Apsp.getACache()!!.put("version", response!!.resultData, 10)
                        Apsp.getACache()!!.put("isGet", true)
                        data = response.resultData
                        fillData()
                    }

                    // On failure the refresh ends unsuccessfully and "isGet" is set false. data
                    // and the screen keep their previous state.
                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(mActivity, e!!.message)
                        refreshLayout!!.finishRefresh(false)
                        Apsp.getACache()!!.put("isGet", false)
                    }
                })
    }

    override fun onDestroy() {
        // Only the listener registered under "downVersion" is removed. onResume can attach it
        // again to a task that is still running.
        if (task != null) {
            task!!.unRegister("downVersion")
        }
        super.onDestroy()

    }


}
