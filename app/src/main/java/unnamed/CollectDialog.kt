/*
 * Shows one collected emoji large; its button takes it out of the collection (the list handed in,
 * and its saved file) and tells the confirm listener; close only dismisses.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.quaronia.substitute.R
import java.io.File

class CollectDialog(context: Context, private val content: String, private val collect: MutableList<String>) :
    Dialog(context) {

    private var listener: OnConfirmListener? = null

    init {
        setContentView(R.layout.dialog_collect)
        Glide.with(context).load(content).into(findViewById<ImageView>(R.id.iv_collect))
        findViewById<android.view.View>(R.id.tv_uncollect).setOnClickListener {
            collect.remove(content)
            File(content).delete()
            dismiss()
            listener?.onConfirm()
        }
        findViewById<android.view.View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
