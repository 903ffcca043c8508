/*
 * Click callback receiving the clicked view and its item position.
 */
package com.vallavel.apsp.callback;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
