/*
 * Callback for a positive dialog answer, identified by a message resource id.
 */
package com.cyviza.model;

public interface DialogListener {

	public void onPositiveResponse(int msgResID);

}
