/*
 * Click callback for a child item, given its group and child positions.
 */
package com.vallavel.apsp.callback;

import android.view.View;

public interface OnChildItemClickListener {

    void onItemClick(View view, int groupPosition, int childPositon);
}
