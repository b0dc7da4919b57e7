/*
 * The app's tab strip (Material's TabLayout under the app's own name), used by the template-adding
 * and creation pages.
 */
package com.quaronia.finevideo.ui.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class TabLayout extends com.google.android.material.tabs.TabLayout {
    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
