/*
 * Reuses the editors' working bitmaps: recycle keeps a finished bitmap (up to two of each size and
 * config), and obtainBitmap (createBitmap) hands back a kept one of the asked size, cleared, or a
 * new one. prepare frees the kept bitmaps before a large piece of work.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color

object BitmapPool {
    private const val MAX_PER_KEY = 2
    private val pool = HashMap<String, ArrayDeque<Bitmap>>()

    private fun key(width: Int, height: Int, config: Bitmap.Config?) = "$width x $height $config"

    @Synchronized
    fun obtainBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        val kept = pool[key(width, height, config)]?.removeFirstOrNull()
        return kept?.apply { eraseColor(Color.TRANSPARENT) } ?: Bitmap.createBitmap(width, height, config)
    }

    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap = obtainBitmap(width, height, config)

    @Synchronized
    fun prepare() {
        pool.values.forEach { kept -> kept.forEach { it.recycle() } }
        pool.clear()
    }

    @Synchronized
    fun recycle(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) return
        val kept = pool.getOrPut(key(bitmap.width, bitmap.height, bitmap.config)) { ArrayDeque() }
        if (bitmap.isMutable && kept.size < MAX_PER_KEY) kept.addLast(bitmap) else bitmap.recycle()
    }
}
