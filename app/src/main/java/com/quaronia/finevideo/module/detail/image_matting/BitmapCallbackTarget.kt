/*
 * Connects Glide to a plain Kotlin callback: when the decoded bitmap is ready, the base handling
 * runs first, then the bitmap is passed on; only the ready path is forwarded.
 */
package com.quaronia.finevideo.module.detail.image_matting

import android.graphics.Bitmap
import unnamed.ResourceTarget
import unnamed.ResourceTransition

/**
 * Bitmap回调适配器，用于Glide加载后通知
 */
class BitmapCallbackTarget(private val callback: (Bitmap) -> Unit) : ResourceTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: ResourceTransition<in Bitmap>?) {
        super.onResourceReady(resource, transition)
        callback.invoke(resource)
    }
}
