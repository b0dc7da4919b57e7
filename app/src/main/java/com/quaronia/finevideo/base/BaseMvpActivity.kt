/*
 * Base of the pages that take their data from a presenter: a BaseActivity whose initData() runs
 * after initView, with the alert, choice and notice dialogs, the login request and the platform
 * sign-out that the settings page calls.
 */
package com.quaronia.finevideo.base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.quaronia.finevideo.ui.activity.LoginActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import unnamed.StringUtils

abstract class BaseMvpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    open fun initData() {}

    fun isTextNotEmpty(text: String?): Boolean = StringUtils.isNotEmpty(text)

    fun showAlertDialog(
        title: String?, message: String?,
        positiveText: String?, positive: DialogInterface.OnClickListener?,
        negativeText: String?, negative: DialogInterface.OnClickListener?
    ) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText, positive)
            .setNegativeButton(negativeText, negative)
            .show()
    }

    fun showChoiceDialog(itemsId: Int, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this).setItems(itemsId, listener).show()
    }

    fun showNotice(message: String?, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).show()
    }

    /** Opens the login page; the caller hears the outcome in onActivityResult under requestCode. */
    fun gotoLogin(activity: Activity, source: Int, templateId: String?, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, LoginActivity::class.java), requestCode)
    }

    fun deleteOauth(platform: SHARE_MEDIA) {
        UMShareAPI.get(this).deleteOauth(this, platform, null)
    }
}
