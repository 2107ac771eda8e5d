/*
 * Parallel arrays: each LEFT_SLIDER_DATA label pairs with the drawable at the same index, so
 * lengths must match.
 */
package com.cyviza.utils;

import com.cyviza.R;

public class Ipsum {
	public static final String[] LEFT_SLIDER_DATA = {
            "Blocked Apps",
            "Usage",
            "Settings"
    };

	public static final int[] LEFT_SLIDER_DATA_DRAWABLES = {
        R.drawable.selector_action_block_apps,
        R.drawable.selector_action_usage,
        R.drawable.selector_action_settings
	};
}
