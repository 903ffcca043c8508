/*
 * Long-click callback by item position that returns a boolean to its caller.
 */
package com.vallavel.apsp.callback;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
