/*
 * Shows a single CantFindCreationFragment inside fl_simple, under a toolbar titled by the
 * simpleTitle extra. Null sensor ids and the ignore annotation keep this screen out of analytics
 * page tracking.
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle

import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.ui.fragment.CantFindCreationFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen

@SensorsDataIgnoreTrackAppViewScreen
class SimpleActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_simple
    }

    override fun getToolbarTitle(): String? {
        // If the caller passes no simpleTitle, the app name is used instead.
        return intent.getStringExtra("simpleTitle") ?: getString(R.string.app_name)
    }

    override fun getSensorEventId(): String? {
        return null
    }

    override fun getSensorTitle(): String? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadFragment(
            R.id.fl_simple,
            CantFindCreationFragment.newInstance()
        )
    }

    /**
     * Gives this screen a white status bar with dark icons, unlike the dark bar used by the video
     * picker.
     */
    override fun initImmersionBar() {
        ImmersionBar
            .with(this)
            .flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
    }
}
