/*
 * Hears the composition of one video layer of the template editor into outPath: a composition
 * that fails or is cancelled leaves no partial file behind.
 */
package com.quaronia.finevideo.ui.activity

import com.quaveren.sxvideoengine.SXRenderListener
import java.io.File
import unnamed.LogUtils

class RenderListener(private val outPath: String) : SXRenderListener {
    override fun onStart() {
        LogUtils.d("RenderListener", "compose $outPath")
    }

    override fun onUpdate(progress: Int) {}

    override fun onFinish(success: Boolean, outputPath: String?) {
        if (!success) File(outPath).delete()
    }

    override fun onCancel() {
        File(outPath).delete()
    }
}
