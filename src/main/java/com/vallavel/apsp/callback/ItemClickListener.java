/*
 * Callback pair for click and long click on a list item by position.
 */
package com.vallavel.apsp.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
