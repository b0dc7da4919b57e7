/*
 * Loads image paths through DataParseModel, shows them in a four-column grid and previews the
 * chosen one with rounded corners in emojiPreviewView, while typed text is mirrored into diyText.
 * The saving flag gates saveBtn: a save attempt sets it, and choosing another image, editing the
 * text or a failed permission clears it. Saving also needs an unlocked UnlockStates state.
 */
package com.quaronia.substitute.product.show.page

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
import com.bumptech.glide.request.RequestOptions
import com.quaronia.substitute.R
import com.quaronia.substitute.base.BaseSubstituteFragment
import com.quaronia.substitute.databinding.ShowFragmentEmoticonsBinding
import com.quaronia.substitute.product.meili.tab3.DataParseModel
import com.quaronia.substitute.product.meili.tab3.StoreImgListAdapter
import unnamed.DensityUtils as DimenUtils
import unnamed.RoundedCornersTransform
import unnamed.UnlockManager as UnlockStates

/**
 * shows生成表情包
 */
class ShowEmoticonsFragment : BaseSubstituteFragment<ShowFragmentEmoticonsBinding>() {
    private var adapter: StoreImgListAdapter? = null
    /**
     * The same list instance is given to the adapter, so initData refills it in place and then
     * calls notifyDataSetChanged instead of creating a new adapter.
     */
    private val imagePaths: MutableList<String> = ArrayList()
    private lateinit var emojiPreviewView: ImageView
    /**
     * True after a capture starts for the current image and text, so repeat presses are refused
     * until something changes.
     */
    private var saving = false
    private val viewModel by lazy {
        createViewModel(DataParseModel::class.java)
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        viewModel.loadData(requireContext())
        // Tied to the fragment's lifecycle. A false emission is ignored. A true one replaces the
        // paths with the model's make list and previews the first entry.
        viewModel.loaded.observe(this) { isChanged: Boolean ->
            if (!isChanged) {
                return@observe
            }
            imagePaths.clear()
            imagePaths.addAll(viewModel.getListDate().make)
            adapter?.notifyDataSetChanged()
            // A 5 dp radius converted to pixels, with all four corners rounded. Item clicks build
            // the same transform so the preview keeps its look.
            val transform = RoundedCornersTransform(requireContext(), DimenUtils.dpToPx(5, requireContext())).also { it.setCorners(true, true, true, true) }
            val options = RequestOptions.placeholderOf(R.color.transparent).transform(transform)
            Glide.with(requireActivity()).load(imagePaths[0]).apply(options).into(emojiPreviewView)
        }
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        try {
            emojiPreviewView = binding.diyEmojiImg
            binding.diyTextHint.setText("")
            // 防止软键盘顶起布局
            requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            adapter = StoreImgListAdapter(R.layout.meili_item3_list_info_view_layout, imagePaths)
            binding.diyEmojiList.layoutManager = GridLayoutManager(context, 4)
            binding.diyEmojiList.adapter = adapter
            val fragment = this
            adapter?.setOnItemClickListener { _, _, position ->
                val transform = RoundedCornersTransform(requireContext(), DimenUtils.dpToPx(5, requireContext())).also {
                    it.setCorners(true, true, true, true)
                }
                val options = RequestOptions.placeholderOf(R.color.transparent).transform(transform)
                Glide.with(requireActivity()).load(fragment.imagePaths[position]).apply(options).into(emojiPreviewView)
                binding.diyTextHint.setText("")
                saving = false
            }

            //表情包切换框
            binding.diyImgBtn.setOnClickListener {
                binding.diyImgBtn.setChecked(true)
                binding.diyEmojiList.setVisibility(View.VISIBLE)
                binding.diyTextBtn.setBackgroundResource(R.color.transparent)
            }

            //编写文本框切换
            binding.diyTextHint.setOnClickListener {
                binding.diyImgBtn.setChecked(false)
                // INVISIBLE rather than GONE keeps the grid's space, so the layout does not shift
                // while text is edited.
                binding.diyEmojiList.setVisibility(View.INVISIBLE)
                binding.diyTextBtn.background = resources.getDrawable(R.drawable.meili_store_diy_fragment_img_btn_bg)
            }
            //保存图片到本地
            binding.saveBtn.setOnClickListener {
                val state = UnlockStates.Account.getInstance()
                // A missing state instance counts as locked.
                if (state == null || !state.isUnlocked) {
                    Toast.makeText(context, "请点击解锁更多", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (saving) {
                    Toast.makeText(context, "请勿重复保存", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                saving = true
                // Captures the preview view as a bitmap named after the current millisecond time.
                // The first callback reports success. The second reports missing storage
                // permission and clears saving so the user can retry.
                DataParseModel.saveBitmap(
                    requireContext(),
                    DataParseModel.captureBitmap(requireActivity(), emojiPreviewView), System.currentTimeMillis().toString() + "",
                    {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
                    },
                    {
                        Toast.makeText(context, "请授予存储权限以保存表情包", Toast.LENGTH_SHORT).show()
                        saving = false
                    }
                )
            }
            //输入字体
            binding.diyTextHint.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // When the input is empty, the hint text is shown in diyText instead.
                    var cap = TextUtils.isEmpty(s.toString())
                    val input = if (cap) "请输入文字,十字以内" else s.toString()
                    // The input is copied if it is under 11 characters or diyText still holds
                    // under 11. For example, an 11-character input over a 10-character preview is
                    // copied, but a 12th character over that 11-character preview is not.
                    if (input.length < 11 || binding.diyText.text.length < 11) {
                        binding.diyText.text = input
                    }
                    saving = false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ShowFragmentEmoticonsBinding {
        // Passes false for attach, since the fragment framework adds the returned view to the
        // container itself.
        return ShowFragmentEmoticonsBinding.inflate(inflater, container, false)
    }
}
