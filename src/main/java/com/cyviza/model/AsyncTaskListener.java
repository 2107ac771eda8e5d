/*
 * Callback that receives the list of AppItem objects once a background load finishes.
 */
package com.cyviza.model;

import com.cyviza.pojo.AppItem;

import java.util.ArrayList;

public interface AsyncTaskListener {
    void onTaskComplete(ArrayList<AppItem> itemList);
}
