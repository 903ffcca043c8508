/*
 * Disconnects the activity's client from its stored device address when run.
 */
package com.vallavel.apsp.ui.apps.handheld

class DisconnectRunnable(private val activity:HandheldActivity):Runnable{

    override fun run() {
        activity.mClient!!.disconnect(activity.mDeviceAddress)
    }
}
