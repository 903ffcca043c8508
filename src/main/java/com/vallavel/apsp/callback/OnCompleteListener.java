/*
 * Callback reporting completion together with one boolean status value.
 */
package com.vallavel.apsp.callback;

public interface OnCompleteListener {

    void onComplete(boolean status);
}
