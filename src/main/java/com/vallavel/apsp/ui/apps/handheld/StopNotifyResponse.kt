/*
 * Receives the result of stopping BLE notifications and logs only when the code is 0; any other
 * code is ignored.
 */
package com.vallavel.apsp.ui.apps.handheld

import com.vallavel.apsp.tools.LoggerUtil
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse

//设备停止接收数据响应类
object StopNotifyResponse : BleUnnotifyResponse {
    override fun onResponse(code: Int) {
        if (code == 0) {
            LoggerUtil.i("应答", "停止监听")
        }
    }
}
