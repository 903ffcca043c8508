/*
 * Handles the server reply to a question upload by updating the loading dialog of the
 * ReleaseQuestionActivity held by the UploadRunnable. On success it shows a confirmation for 1500
 * ms, then sets result 100 for the caller and goes back.
 */
package com.vallavel.apsp.ui.apps.consultation

import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel

/*************************************************************************************************
 * 描述: 上传提问的回调
 *
 *
 *************************************************************************************************/

internal class UploadCallback(private val runnable: UploadRunnable) : JsonCallback<DefaultRequest>() {

    override fun onResponse(defaultRequest: DefaultRequest?) {

        runnable.activity.loadingDialog!!.onComplete("提问成功", 1500) {
            runnable.activity.setResult(100)
            runnable.activity.onBackPressed()
        }
    }

    override fun onError(responseModel: ResponseModel?) {
        // A failure shows the server's message in the same dialog for 1500 ms and leaves the
        // screen open for another try.
        runnable.activity.loadingDialog!!.onFail(responseModel!!.message, 1500)
    }

}
