/*
 * Glide's RequestManager member that this package's code calls by its shrunk name: qkwD() starts a
 * request that decodes to a Bitmap.
 */
package com.quaronia.finevideo.module.aieffect.imageanimation

import android.graphics.Bitmap
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

fun RequestManager.qkwD(): RequestBuilder<Bitmap> = asBitmap()
