/*
 * Reads an image template's config.json (its size, background file, background position and
 * layers) and puts the layers in stacking order, lowest zIndex first. For a video template it
 * reads the config text, orders the assets by page (group) and a page's materials by their place
 * in the file, and tells whether two layers share a link (show the same picture).
 */
package unnamed

import com.google.gson.Gson
import com.quaronia.finevideo.mvp.model.bean.ConfigJson
import com.quaronia.finevideo.mvp.model.bean.ImageConfigJson
import com.quaronia.finevideo.mvp.model.bean.Material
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

    /** A video template's config from its text, or null when it is not one. */
    fun parseConfig(json: String?): ConfigJson? = try {
        Gson().fromJson(json, ConfigJson::class.java)
    } catch (e: Exception) {
        null
    }

    fun sortAssets(assets: MutableList<ConfigJson.AssetsBean>) {
        assets.sortBy { it.group }
    }

    fun sortMaterials(materials: MutableList<Material>) {
        materials.sortBy { it.assetIndex }
    }

    /** Whether two links name the same layers (in any order); an empty link shares nothing. */
    fun isSameLink(first: List<String>?, second: List<String>?): Boolean =
        !first.isNullOrEmpty() && !second.isNullOrEmpty() && first.toSet() == second.toSet()

    fun sameLink(first: List<String>?, second: List<String>?): Boolean = isSameLink(first, second)
}
