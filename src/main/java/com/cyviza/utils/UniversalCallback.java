/*
 * Generic dismiss callback; requestCode tells callers which dialog produced data.
 */
package com.cyviza.utils;

public interface UniversalCallback {

    public <T> void onDialogDismiss(T data,int requestCode);

}
