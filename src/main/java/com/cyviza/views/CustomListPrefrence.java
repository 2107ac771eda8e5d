/*
 * A Preference subclass that adds no behaviour of its own: each constructor passes its arguments
 * straight to Preference, and onCreateView returns the view Preference builds. It gives layouts a
 * distinct class name to reference.
 */
package com.cyviza.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomListPrefrence extends Preference {
    /**
     * Preference has this four-argument constructor only from Lollipop on, so callers on older
     * releases must use the others.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomListPrefrence(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomListPrefrence(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListPrefrence(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPrefrence(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        return super.onCreateView(parent);
    }
}
