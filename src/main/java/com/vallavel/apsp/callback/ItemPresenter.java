/*
 * Empty marker interface that declares no methods.
 */
package com.vallavel.apsp.callback;

public interface ItemPresenter {
}
