/*
 * Sends the add-question request from a background thread. It keeps only the picked paths whose
 * files exist. It then posts the question text and specialistId read from the activity, with those
 * files as "files" and the bearer token as the Authorization header. UploadCallback receives the
 * reply.
 */
package com.vallavel.apsp.ui.apps.consultation

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.entity.DefaultRequest
import com.lzy.okgo.OkGo

import java.io.File

/*************************************************************************************************
 * 描述: 上传提问线程
 *
 *************************************************************************************************/

internal class UploadRunnable(
        internal val activity: ReleaseQuestionActivity,
        private val picFiles: List<String>) : Runnable {

    override fun run() {
        // Paths to missing files are dropped without notice, so the question is still sent when no
        // file remains.
        val list = ArrayList<File>()
        for (f in picFiles) {
            val lubanFile = File(f)
            if (lubanFile.exists())
                list.add(lubanFile)
        }

        // Tagged with the activity, so OkGo requests can be cancelled by that tag.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddQuestion)
                .tag(activity)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("content", activity.editQuery!!.text.toString())
                .params("specialistId", activity.specialistId)
                .addFileParams("files", list)
                .execute(UploadCallback(this))
    }
}
