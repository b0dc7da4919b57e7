/*
 * Collects a feedback submission: the user picks one type from a server-loaded list, writes a
 * description and a contact, and may attach up to four compressed photos. initView wires
 * everything: it attaches the presenter, requests the cloud storage config, builds both grids,
 * prefills the contact, and loads the types last. Picked photos flow from EasyPhoto through
 * ImageCompressor into imgList. The three has* flags track which fields are filled, but they only
 * restyle the submit button. The submit click validates the fields itself and sends the attached
 * files' local paths through PersonEdPresenter, and a success result closes the screen.
 */
package com.quaronia.finevideo.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.common.MediaGridInset
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.DictResponse
import com.quaronia.finevideo.http.bean.FeedbackRequest
import com.quaronia.finevideo.http.bean.FeedbackRequestList
import com.quaronia.finevideo.http.bean.FeedbackType
import com.quaronia.finevideo.http.bean.GetConfigResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.model.bean.ImgFileBeanResponse
import com.quaronia.finevideo.mvp.presenter.PersonEdPresenter
import com.quaronia.finevideo.ui.adapter.FeedBackTypeAdapter
import com.quaronia.finevideo.utils.EasyPhoto
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.activity_feedback.*
import org.json.JSONObject
import top.zibin.luban.OnCompressListener
import unnamed.ActivityResultDispatcher
import unnamed.ApiUrls
import unnamed.UserManager
import unnamed.DensityUtils as DisplayUtils
import unnamed.HttpContract
import unnamed.ImageCompressor
import unnamed.ImageLoader
import unnamed.PreferenceStore as SpHelper
import unnamed.TypeToken2

class FeedbackActivity : BaseActivity(), HttpContract.Listener,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Attached to this activity at the start of initView; submitFeedback sends the request through
     * it.
     */
    val personEdPresenter by lazy { PersonEdPresenter() }
    /**
     * Holds only the feedback-type request from loadFeedbackTypes; onDestroy disposes it if it is
     * still running.
     */
    private var disposable: Disposable? = null

    /**
     * Backing list shared with typeAdapter. initTypeList creates it empty and loadFeedbackTypes
     * appends to it, so initTypeList must run first or the safe-call appends are silently dropped.
     */
    private var typeList: ArrayList<FeedbackType>? = null
    private var typeAdapter: FeedBackTypeAdapter? = null
    /**
     * Set by onItemChildClick; submitFeedback refuses to submit while it is null.
     */
    private var selectedType: FeedbackType? = null


    /**
     * Lazy, so the picker is built on first use; its callback compresses each picked file and
     * hands the result to ImageCompressCallback.
     */
    val photo by lazy {
        EasyPhoto().setCallback {
            ImageCompressor.compress(
                this,
                it.absolutePath,
                ImageCompressCallback()
            )
        }
    }

    private inner class ImageCompressCallback : OnCompressListener {
        override fun onSuccess(file: File) {
            // item type 1: a picked image
            val firstItem = ImgFileBeanResponse(file, 1)
            // Inserting at index 0 keeps the add placeholder, which starts as the only item, at
            // the end of the grid. Example: with [A, +], a new B gives [B, A, +].
            imgList.add(0, firstItem)
            adapter.setNewData(imgList)
        }

        override fun onStart() {
        }

        override fun onError(e: Throwable) {

        }


    }

    // item type 2: the "add image" placeholder
    private val imgList: ArrayList<ImgFileBeanResponse> =
        arrayListOf(ImgFileBeanResponse(2))

    /**
     * Assigned in initView. submitFeedback and the compress callback read it, and both can only
     * run after initView has finished.
     */
    private lateinit var adapter: BaseQuickAdapter<ImgFileBeanResponse, BaseViewHolder>

    /**
     * Completeness flags for type, description and contact; they drive only the submit button
     * background, not whether a click submits.
     */
    private var hasType = false
    private var hasContext = false
    private var hasContact = false

    companion object {
        @JvmStatic
        @SensorsDataInstrumented
        private fun submitFeedback(activity: FeedbackActivity, v: View) {
            // Checks run in this order and stop at the first failure with a toast, so a click
            // shows at most one message.
            if (activity.selectedType == null) {
                activity.showToast("请选择反馈类型")
                return
            }
            if (activity.et_feedback_content.text.isEmpty()) {
                activity.showToast("请填写反馈描述")
                return
            }
            if (activity.ed_feedback_contact.text.isEmpty()) {
                activity.showToast("请填写联系方式")
                return
            }
            // Only picked images (type 1) are sent and the placeholder is skipped; their local
            // absolute paths go into the request unchanged.
            val urls = mutableListOf<String>()
            val count = activity.adapter.data.size
            for (i in 0 until count) {
                val resourceFile = activity.adapter.getItem(i)
                if (resourceFile != null && resourceFile.itemType == 1) {
                    urls.add(resourceFile.file.absolutePath)
                }
            }
            activity.personEdPresenter.submitFeedback(
                FeedbackRequest(
                    activity.selectedType!!.code,
                    activity.et_feedback_content.text.toString(),
                    urls.toTypedArray(),
                    activity.ed_feedback_contact.text.toString()
                )
            )
        }

        private fun onImageItemClick(
            act: FeedbackActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {

            // Clicks on both iv_img and iv_delete land here, since convert registers both.
            val item = adapter.getItem(position) ?: return
            // The placeholder asks for permissions and then opens the picker instead of being
            // removed.
            if ((item as ImgFileBeanResponse).itemType == 2) {
                act.requestPhotoPermission()
                return
            }
            // Any other click, whether on the picture itself or on its delete icon, removes that
            // image.
            adapter.remove(position)
        }
    }

    override fun onDestroy() {
        val disposable = disposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
        super.onDestroy()
    }

    /**
     * Order matters: fillContactFromLogin runs before the contact TextWatcher is added, so it must
     * set hasContact itself. The adapter exists before its listener and binding, and
     * loadFeedbackTypes runs after initTypeList has created typeList.
     */
    override fun initView(bundle: Bundle?) {
        personEdPresenter.attachView(this)
        requestConfig("CLOUD_STORAGE_CONFIG_KEY")
        initTypeList()
        fillContactFromLogin()
        rv_feedback_img.layoutManager = GridLayoutManager(this, 4)
        adapter = object : BaseQuickAdapter<ImgFileBeanResponse, BaseViewHolder>(
            R.layout.item_feedback_img,
            imgList
        ) {
            override fun convert(helper: BaseViewHolder, item: ImgFileBeanResponse?) {
                helper.addOnClickListener(R.id.iv_img)
                helper.addOnClickListener(R.id.iv_delete)

                val iv = helper.getView<ImageView>(R.id.iv_img)
                if (item?.itemType == 2) {
                    // setGone shows the view when the condition is true, so the placeholder stays
                    // visible while there are fewer than five items. Example: 3 photos plus the
                    // placeholder is 4 items and it shows; 4 photos plus the placeholder is 5 and
                    // it hides, capping photos at four.
                    helper.setGone(R.id.iv_img, data.size < 5)
                    helper.setGone(R.id.iv_delete, false)
                    iv.setImageResource(R.mipmap.ic_feedback_img_add)
                } else {
                    helper.setGone(R.id.iv_delete, true)
                    iv.visibility = View.VISIBLE
                    ImageLoader.loadRoundedImage(
                        this@FeedbackActivity,
                        item?.file!!.absolutePath,
                        iv,
                        DisplayUtils.dp2px(6f),
                        0
                    )
                }
            }

        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onImageItemClick(this, adapter, view, position)
        }

        et_feedback_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 200; for example, 37 characters gives 37/200.
                tv_feedback_textcount.text = "${et_feedback_content.text.length}/200"
                hasContext = et_feedback_content.text.isNotEmpty()
                updateSubmitState()
            }

        })

        ed_feedback_contact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                hasContact = ed_feedback_contact.text.isNotEmpty()
                updateSubmitState()
            }

        })
        adapter.bindToRecyclerView(rv_feedback_img)
        btn_feedback_commit.setOnClickListener {
            submitFeedback(this, it)
        }

        loadFeedbackTypes()
    }

    private fun fillContactFromLogin() {
        val phone = UserManager.getUserInfo()?.phone
        // Only a non-null login phone is filled in; otherwise hasContact stays false until the
        // user types.
        if (phone != null) {
            ed_feedback_contact.setText(phone)
            hasContact = true
        }
    }

    /**
     * Changes only the button background; the click listener always calls submitFeedback, which
     * repeats the checks.
     */
    fun updateSubmitState() {
        printLog("updateSubmitStatue addType=$hasType addContext=$hasContext addContract=$hasContact")
        if (hasType && hasContext && hasContact) {
            btn_feedback_commit.setBackgroundResource(R.mipmap.bg_common_btn_pressed)
        } else {
            btn_feedback_commit.setBackgroundResource(R.mipmap.bg_feedback_normal)
        }

    }

    private fun initTypeList() {
        typeList = arrayListOf()
        typeAdapter = FeedBackTypeAdapter(typeList)
        // Three columns with a 6-dimension inset between type cells.
        rv_type.layoutManager = GridLayoutManager(this, 3)
        rv_type.addItemDecoration(
            MediaGridInset(
                3,
                resources.getDimensionPixelSize(R.dimen.dist_6), false
            )
        )

        rv_type.adapter = typeAdapter
        // Type clicks are handled by this activity's onItemChildClick.
        typeAdapter?.setOnItemChildClickListener(this)
    }

    private fun requestPhotoPermission() {
        // The picker starts only from the granted callback; the denied callback does nothing.
        requestPermissionsWithTip(
            listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
            ),
            "国家规定该权限仅用于获取相册照片，不会保留您的人脸照片和数据信息，请知悉",
            {
                photo.start(this)
            }, {}, true
        )
    }

    private fun loadFeedbackTypes() {
        val request = FeedbackRequestList()

        disposable = RetrofitHelper.request(
            "example-service/api/sys/dict",
            request,
            object : TypeToken2<HttpResult<DictResponse>>() {

                override fun onData(data: HttpResult<DictResponse>) {
                    data.let {
                        // Types are appended to the existing list, and the adapter is refreshed
                        // only when the response carries data; nothing clears the list first.
                        if (it.data != null) {
                            it.data?.let {
                                if (it.dictList != null) {
                                    it.dictList?.forEach {
                                        typeList?.add(FeedbackType(it.code, it.value))
                                    }
                                }
                            }
                            typeAdapter?.setNewData(typeList)
                        }
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_feedback)
    }

    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_feedback)
    }

    override fun getToolbarTitle(): String? {
        return "联系客服"
    }

    override fun onError(err: String) {
    }

    override fun onSuccessWithKey(
        taskUrl: String,
        key: String,
        data: HttpResult<*>
    ) {
        // Only the config response for the cloud storage key is handled; other URLs and keys are
        // ignored.
        if (taskUrl == ApiUrls.sysConfig) {
            val dataList = data.data as GetConfigResponse
            if (isNotEmpty(dataList.value)
                && "CLOUD_STORAGE_CONFIG_KEY" == key
            ) {
                try {
                    // The value is a JSON string, and each field is copied into SpHelper under its
                    // own name; optString yields an empty string for a missing field. A malformed
                    // string throws here before anything is stored, and the catch then skips
                    // initOss.
                    val json = JSONObject(dataList.value)
                    val aliyunDomain = json.optString("aliyunDomain")
                    SpHelper.putString("aliyunDomain", aliyunDomain)
                    val aliyunPrefix = json.optString("aliyunPrefix")
                    SpHelper.putString("aliyunPrefix", aliyunPrefix)
                    val aliyunEndpoint = json.optString("aliyunEndPoint")
                    SpHelper.putString("aliyunEndPoint", aliyunEndpoint)
                    val aliyunAccessKeyId =
                        json.optString("aliyunAccessKeyId")
                    SpHelper.putString("aliyunAccessKeyId", aliyunAccessKeyId)
                    val aliyunAccessKeySecret =
                        json.optString("aliyunAccessKeySecret")
                    SpHelper.putString("aliyunAccessKeySecret", aliyunAccessKeySecret)
                    val aliyunBucketName = json.optString("aliyunBucketName")
                    SpHelper.putString("aliyunBucketName", aliyunBucketName)
                    // Runs only after all six values have been stored.
                    AppContext.getInstance().initOss()
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onSuccess(
        taskUrl: String,
        data: IHttpResult<*>
    ) {
        // Code 0 means success; any other code leaves the screen open with no message.
        if (data.code == 0) {
            showToast("提交成功")
            finish()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Single selection: the clicked type is marked, every other type is cleared, and then the
        // whole list is redrawn.
        val item: FeedbackType = adapter?.getItem(position) as FeedbackType
        item.isSelect = true
        hasType = true
        typeList?.forEach {
            if (item != it) {
                it.isSelect = false
            }
        }
        selectedType = item
        adapter.notifyDataSetChanged()
        updateSubmitState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to ActivityResultDispatcher after the base class has handled it.
        ActivityResultDispatcher.dispatch(this, requestCode, resultCode, data)

    }
}
