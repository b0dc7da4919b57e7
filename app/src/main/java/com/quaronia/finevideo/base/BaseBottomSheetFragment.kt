/*
 * Base of the bottom sheets: inflates getLayoutId(), adds getExtraView() and getFooterView() below
 * it when given, runs initViews, sizes the sheet to getDialogHeight() and tells the
 * DismissListener when the sheet is dismissed.
 */
package com.quaronia.finevideo.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Builds the content in onCreateView and calls initViews from onViewCreated, so getRootView
 * already returns the inflated layout inside initViews. It sizes the sheet in onStart, after the
 * dialog has been created. The sheet's height and its peek height both come from
 * getDialogHeight(), so the sheet first shows at its full set height.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    interface DismissListener {
        fun dismiss()
    }

    private var rootView: View? = null
    private var dismissListener: DismissListener? = null

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun getDialogHeight(): Int

    abstract fun getExtraView(): View?

    abstract fun getFooterView(): View?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Inflating with the column as parent but not attached gives the layout LinearLayout
        // params built from its own size attributes. rootView stays null until this runs.
        rootView = inflater.inflate(getLayoutId(), content, false)
        content.addView(rootView)
        getExtraView()?.let { content.addView(it) }
        getFooterView()?.let { content.addView(it) }
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // If the dialog is not a BottomSheetDialog, or has no design_bottom_sheet view, the sheet
        // keeps its default size.
        val sheet = (dialog as? BottomSheetDialog)
            ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.layoutParams.height = getDialogHeight()
        // A peek height equal to the sheet's height means the collapsed state already shows the
        // whole sheet.
        BottomSheetBehavior.from(sheet).peekHeight = getDialogHeight()
    }

    fun getRootView(): View? = rootView

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener is told after the dialog's own dismiss handling. When no listener is set,
        // nothing else happens.
        dismissListener?.dismiss()
    }
}
