/*
 * Builds a popup from the add-image layout and routes its three controls: the album and camera
 * taps call the optional listener and then QDx(), while close only calls QDx(). The click wiring
 * in init reads contentBinding, so it depends on diAFx running during the content-view call just
 * before it.
 */
package com.quaronia.substitute.product.show.dialog

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import com.quaronia.substitute.R
import com.quaronia.substitute.databinding.ShowDialogImageMattingAddImageBinding
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.sUB

class ShowImageMattingAddImageDialog(
    private val activity: Activity,
    private val listener: ImageAddListener?
) : BasePopupWindow(activity) {

    /**
     * lateinit, so reading it before diAFx has run throws instead of returning null.
     */
    private lateinit var contentBinding: ShowDialogImageMattingAddImageBinding

    init {
        // contentBinding is assigned in diAFx once this content view is set
        i(WDV(R.layout.show_dialog_image_matting_add_image))
        O(true)

        with(contentBinding) {
            // The listener is nullable, so with none supplied these taps still call QDx() and do
            // nothing else.
            tvChoosePhoto.setOnClickListener {
                listener?.onChooseFromAlbum()
                QDx()
            }
            tvTakePicture.setOnClickListener {
                listener?.onTakePicture()
                QDx()
            }
            ivClose.setOnClickListener {
                QDx()
            }
        }
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        contentBinding = ShowDialogImageMattingAddImageBinding.bind(contentView)
    }

    override fun BYQ(): Animation {
        return sUB.PZ2().WDV(razerdp.util.animation.QDx.C6Ry0).Wgs()
    }

    override fun ifP(): Animation {
        return sUB.PZ2().WDV(razerdp.util.animation.QDx.SZV).Wgs()
    }

    interface ImageAddListener {
        fun onChooseFromAlbum()
        fun onTakePicture()
    }
}
