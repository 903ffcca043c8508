/*
 * Starts the activity's save when the confirmation dialog's complete button is pressed.
 */
package com.vallavel.apsp.ui.apps.handheld

import com.vallavel.apsp.ui.widget.Dialog_ShowText

class SaveConfirmListener(private val activity: HandheldActivity):Dialog_ShowText.OnCompleteClickListener{
    override fun complete() {
        activity.beginSave()
    }
}
