/*
 * Callback for a SwitchButton state change, passing the new checked state and an int value.
 */
package com.vallavel.apsp.callback;

import com.suke.widget.SwitchButton;

public interface OnItemSwitchClickListener {

    void onStateChange(SwitchButton view, boolean isChecked, int data);
}
