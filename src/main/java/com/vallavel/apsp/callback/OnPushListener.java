/*
 * Callback that receives pushed data as a JSON array.
 */
package com.vallavel.apsp.callback;

import org.json.JSONArray;

public interface OnPushListener {
    void onPush(JSONArray data);
}
