/*
 * Toggles the device connection on each click. When connected, it shows a ten-second loading
 * dialog, writes the pump close command, clears the connected flag, sets bbb and posts a
 * disconnect. Otherwise it opens ScansActivity with request code 1.
 */
package com.vallavel.apsp.ui.apps.handheld

import android.content.Intent
import android.view.View
import com.vallavel.apsp.ui.widget.Dialog_Loading

class ConnectButtonListener(private val activity:HandheldActivity):View.OnClickListener {
    override fun onClick(view: View?) {
        if (activity.mConnected) {//断开连接
            activity.loadingDialog = Dialog_Loading(activity.getMActivity())
            activity.loadingDialog!!
                    .run {
                        show()
                        onLoading("正在断开连接", 10000)
                    }

            val bytes=activity.command.PumpSwitchInstructionClose()
            activity.writeCharacteristic(bytes)

            activity.mConnected=false
            activity.bbb=true

            // Posting queues the disconnect on the handler instead of running it inside this
            // click.
            activity.handler!!.post(DisconnectRunnable(activity))
        } else {//显示搜索器械
            activity.startActivityForResult(Intent(activity.getMActivity(),ScansActivity::class.java),1)
        }
    }
}
