/*
 * The app's Glide setup, named in the manifest: it registers the decoding of an image stream into
 * rastermill's frame-sequence drawable (PZ2), so that Glide's as(PZ2) loads a GIF for the emoji
 * editor.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.support.rastermill.PZ2
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

class FrameSequenceGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(InputStream::class.java, PZ2::class.java, FrameSequenceDecoder())
    }

    /** Decodes a stream into the drawable; null (Glide's "can't") when the stream is no image. */
    private class FrameSequenceDecoder : ResourceDecoder<InputStream, PZ2> {
        override fun handles(source: InputStream, options: Options) = true

        override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<PZ2>? =
            BitmapFactory.decodeStream(source)?.let { SimpleResource(PZ2(it)) }
    }
}
