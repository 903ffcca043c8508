/*
 * Saves the handheld reading on click. While the activity's onWait flag is set, it first shows a
 * confirmation dialog, and SaveConfirmListener starts the save only if the user confirms.
 */
package com.vallavel.apsp.ui.apps.handheld

import android.view.View
import com.vallavel.apsp.ui.widget.Dialog_ShowText

class SaveClickListener(private val activity: HandheldActivity) :View.OnClickListener {
    override fun onClick(view: View?) {
        if (activity.onWait) {
            Dialog_ShowText(activity.getMActivity())
                    .apply {
                        setMessage("建议等待30秒后，数据稳定了再保存。\n确定要立即保存吗？")
                        setLabel("提示")
                        setOnCompleteClick(SaveConfirmListener(activity))
                        show()
                    }
        } else {
                activity.beginSave()
        }
    }
}
