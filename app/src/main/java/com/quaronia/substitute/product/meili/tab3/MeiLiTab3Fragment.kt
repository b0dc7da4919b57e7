/*
 * Lets the user compose an emoji image: tapping a template in the grid shows it in diyEmojiImg,
 * typed text is copied into a caption preview, and the save button captures the image view as a
 * bitmap and writes it out. initData starts loading and, once loaded is true, refills imageList
 * with the make list. The adapter shares that list. initView must have run first, because
 * diyEmojiImg and adapter are set there.
 */
package com.quaronia.substitute.product.meili.tab3

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.quaronia.substitute.R
import com.quaronia.substitute.base.BaseSubstituteFragment
import com.quaronia.substitute.databinding.MeiliFragmentTab3Binding

import unnamed.CornerTransform
import unnamed.DensityUtils as DimenUtils
import unnamed.ImageRequestOptions
import unnamed.UnlockManager

class MeiLiTab3Fragment : BaseSubstituteFragment<MeiliFragmentTab3Binding>() {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and the adapter is
     * then notified; assigning a new list would leave the grid showing stale data.
     */
    private val imageList = mutableListOf<String>()
    private var adapter: StoreImgListAdapter? = null
    private val viewModel: DataParseModel by lazy { createViewModel(DataParseModel::class.java) }
    private lateinit var diyEmojiImg: ImageView
    /**
     * Set when a save starts and cleared only by a template tap, a text edit or a failed save, so
     * after a successful save the content must change before it can be saved again.
     */
    private var isSaving: Boolean = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): MeiliFragmentTab3Binding {
        return MeiliFragmentTab3Binding.inflate(inflater, container, false)
    }

    override fun initData() {
        viewModel.loadData(requireContext())
        // Each true emission reloads the whole grid and resets the large preview to the first
        // template.
        viewModel.loaded.observe(this) { loaded ->
            if (!loaded) return@observe

            imageList.clear()
            imageList.addAll(viewModel.getListDate().make)
            adapter?.notifyDataSetChanged()

            // Rounds all four corners with a 5dp radius converted to pixels, and shows a
            // transparent placeholder while the image loads.
            val radius =
                CornerTransform(requireContext(), DimenUtils.dpToPx(5, requireContext()))
            radius.setCorners(true, true, true, true)
            val requestOptions =
                ImageRequestOptions.placeholderOf(R.color.transparent)
                    .transform(radius)
            Glide.with(requireActivity())
                .load(imageList[0])
                .apply(requestOptions)
                .into(diyEmojiImg)
        }
    }

    override fun initView()  {
        try {
            diyEmojiImg = binding.diyEmojiImg

            binding.diyTextHint.setText("")
            // Pan mode shifts the window so the focused field stays above the keyboard instead of
            // resizing the layout.
            requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            adapter = StoreImgListAdapter(R.layout.meili_item3_list_info_view_layout, imageList)
            binding.diyEmojiList.layoutManager = GridLayoutManager(context, 4)
            binding.diyEmojiList.adapter = adapter
            // Loads the tapped template into the large preview with the same styling, clears the
            // typed text and allows saving again.
            adapter?.setOnItemClickListener { adapter, view, position ->
                val radius =
                    CornerTransform(requireContext(), DimenUtils.dpToPx(5, requireContext()))
                radius.setCorners(true, true, true, true)
                val requestOptions =
                    ImageRequestOptions.placeholderOf(R.color.transparent)
                        .transform(radius)
                Glide.with(requireActivity())
                    .load(imageList[position])
                    .apply(requestOptions)
                    .into(diyEmojiImg)

               binding.diyTextHint.setText("")
                isSaving = false
            }

            // The image button and the text field act as a tab switch. One shows the grid. The
            // other hides it with INVISIBLE, which keeps its space, and highlights the text tab.
            binding.diyImgBtn.setOnClickListener {
                binding.diyImgBtn.isChecked = true
                binding.diyEmojiList.visibility = View.VISIBLE
                binding.diyTextBtn.setBackgroundResource(R.color.transparent)
            }
            binding.diyTextHint.setOnClickListener {
                binding.diyImgBtn.isChecked = false
                binding.diyEmojiList.visibility = View.INVISIBLE
                binding.diyTextBtn.background = resources.getDrawable(R.drawable.meili_store_diy_fragment_img_btn_bg)
            }

            binding.saveBtn.setOnClickListener {
                val account = UnlockManager.Account.getInstance()
                // A null account instance counts as locked.
                if (null == account || !account.isUnlocked) {
                    Toast.makeText(context, "请点击解锁更多", Toast.LENGTH_SHORT).show()
                } else if (isSaving) {
                    Toast.makeText(context, "请勿重复保存", Toast.LENGTH_SHORT).show()
                } else {
                    isSaving = true
                    // The file name is the current time in milliseconds, so successive saves get
                    // distinct names.
                    val bitmap = DataParseModel.captureBitmap(requireActivity(), diyEmojiImg)
                    DataParseModel.saveBitmap(
                        requireContext(),
                        bitmap,
                        "" + System.currentTimeMillis(),
                        {
                            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
                        },
                        {
                            Toast.makeText(context, "请授予存储权限以保存表情包", Toast.LENGTH_SHORT)
                                .show()
                            isSaving = false
                        }
                    )
                }
            }

            binding.diyTextHint.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    var str = s.toString()
                    // An empty field puts the hint text back into the preview instead of a blank
                    // caption.
                    if (TextUtils.isEmpty(str)) {
                        str = "请输入文字,十字以内"
                    }

                    // The preview only takes text longer than ten characters while it is still short
                    if (str.length < 11) {
                        binding.diyText.setText(str)
                    } else if (binding.diyText.text.length < 11) {
                        // For example, pasting 12 characters while the preview holds 3 shows all
                        // 12; the next edit sees a 12-character preview and leaves it as it is.
                        binding.diyText.setText(str)
                    }

                    isSaving = false
                }
            })
        } catch (e: Exception) {
            // An exception here is only printed, and listeners not yet attached stay unset.
            e.printStackTrace()
        }
    }
}
