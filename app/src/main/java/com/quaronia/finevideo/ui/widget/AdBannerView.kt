/*
 * The slot of the in-house banner on the select and edit pages; the pages show or hide it as the
 * cached ad response and the user's VIP state allow.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
