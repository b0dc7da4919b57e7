/*
 * Base of the pages that take their data from a presenter: a BaseActivity whose initData() runs
 * after initView, with the alert, choice and notice dialogs, the login request and the platform
 * sign-out that the settings page calls. A page bound to the works presenter with bindView can ask
 * whether a delete of a work is still running.
 */
package com.quaronia.finevideo.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.quaronia.finevideo.mvp.presenter.MiVideoPresenter
import com.quaronia.finevideo.ui.activity.LoginActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import unnamed.TaskContract

abstract class BaseMvpActivity : BaseActivity() {

    private var presenter: MiVideoPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    open fun initData() {}

    fun isTextNotEmpty(text: String?): Boolean = isNotEmpty(text)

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

    fun bindView(view: TaskContract.View, presenter: MiVideoPresenter) {
        presenter.attachView(view)
        this.presenter = presenter
    }

    fun isDeleteInProgress(id: String): Boolean = presenter?.isDeleting(id) == true

    fun getHostContext(): Context = activityContext

    fun launchActivity(intent: Intent) = openActivity(intent)

    fun notNullAndEmpty(list: Collection<*>?): Boolean = list.isNotEmptyList()
}
