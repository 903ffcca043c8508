package com.vallavel.apsp.callback;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Steps BaseActivity runs in onCreate: content view, optional title bar lookup, then views, data
 * and listeners.
 */
public interface BaseViewInterface {
    int getLayoutId();

    /**
     * True when the layout has the common title bar (tv_title, base_top_lin_title_left).
     */
    default boolean needFindView() {
        return true;
    }

    void initView(@Nullable Bundle savedInstanceState);

    void initData();

    void setListener();
}
