package com.vallavel.apsp.callback;

/**
 * Tap on the button of an empty, add or disconnected prompt view.
 */
public interface OnClickView {
    void onClick();
}
