/*
 * Reads an image template's config.json (its size, background file, background position and
 * layers) and puts the layers in stacking order, lowest zIndex first.
 */
package unnamed

import com.google.gson.Gson
import com.quaronia.finevideo.mvp.model.bean.ImageConfigJson
import java.io.File

object ConfigParser {
    /** The parsed config, or null when the file is missing or not a config. */
    fun parse(path: String): ImageConfigJson? = try {
        Gson().fromJson(File(path).readText(), ImageConfigJson::class.java)
    } catch (e: Exception) {
        null
    }

    fun normalizeLayers(layers: MutableList<ImageConfigJson.LayersBean>) {
        layers.sortBy { it.zIndex }
    }
}
