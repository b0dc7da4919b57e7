/*
 * Opens the edit screen for an AI photo effect. launchEditActivity picks an activity class from an
 * integer effect type and packs the source file, tracking info and any optional classify data into
 * an Intent. launchHairStyleEdit always targets the hair style page and adds a template id and a
 * classify id instead. Both start the activity straight from the given context.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.allagegeneration.AIEffectAllAgeGenerationEditActivity
import com.quaronia.finevideo.module.aieffect.cartoon.AIEffectCartoonEditActivity
import com.quaronia.finevideo.module.aieffect.common.AIEffectTrackInfo
import com.quaronia.finevideo.module.aieffect.convertphoto.AIEffectConvertPhotoEditActivity
import com.quaronia.finevideo.module.aieffect.facepretty.AIEffectFacePrettyEditActivity
import com.quaronia.finevideo.module.aieffect.gender.AIEffectSwapGenderEditActivity
import com.quaronia.finevideo.module.aieffect.hairstyle.page.AIEffectHairStyleEditActivity
import com.quaronia.finevideo.module.aieffect.imageanimation.AIEffectImageAnimationEditActivity
import com.quaronia.finevideo.module.aieffect.styletrans.AIEffectStyleTransEditActivity
import com.quaronia.finevideo.mvp.model.bean.LocalFile

object AIEffectLauncher {
    /**
     * Extra keys used below: the template and classify id keys only by launchHairStyleEdit, the
     * classify url and info keys only by launchEditActivity.
     */
    const val TEMPLATE_ID_KEY = "key_specify_template_id"
    const val CLASSIFY_ID_KEY = "key_specify_classify_id"
    const val CLASSIFY_URL_KEY = "key_specify_classify_url"
    const val CLASSIFY_INFO_KEY = "key_classify_info"

    /**
     * Picks the page from type alone, so types 7 and 8, like any other unmatched value, land on
     * the cartoon page together with 1.
     */
    fun launchEditActivity(
        context: Context,
        type: Int,
        localFile: LocalFile,
        trackInfo: AIEffectTrackInfo,
        specifyClassifyInfo: List<AIEffectClassifyInfoItem>? = null,
        specifyClassifyUrl: String? = null
    ) {
        // Effect type to its edit page; unknown types open the cartoon page
        val cls = when (type) {
            2 -> AIEffectFacePrettyEditActivity::class.java
            3 -> AIEffectAllAgeGenerationEditActivity::class.java
            4 -> AIEffectConvertPhotoEditActivity::class.java
            5 -> AIEffectImageAnimationEditActivity::class.java
            6 -> AIEffectSwapGenderEditActivity::class.java
            9 -> AIEffectStyleTransEditActivity::class.java
            else -> AIEffectCartoonEditActivity::class.java
        }
        val intent = Intent().apply {
            setClass(context, cls)
            // Both methods use the same literal keys "localFile" and "key_ai_effect_track_info",
            // so a receiving page must read exactly these strings.
            putExtra("localFile", localFile)
            putExtra("key_ai_effect_track_info", trackInfo)
            // Optional extras are added only when non-null, so a receiver sees an absent key
            // rather than a null value.
            specifyClassifyInfo?.let {
                // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
                // only that type.
                putParcelableArrayListExtra(CLASSIFY_INFO_KEY, ArrayList(it))
            }
            specifyClassifyUrl?.let { putExtra(CLASSIFY_URL_KEY, it) }
        }
        context.startActivity(intent)
    }

    fun launchHairStyleEdit(
        context: Context,
        localFile: LocalFile,
        trackInfo: AIEffectTrackInfo,
        templateId: String,
        classifyId: String
    ) {
        val intent = Intent().apply {
            setClass(context, AIEffectHairStyleEditActivity::class.java)
            putExtra("localFile", localFile)
            putExtra("key_ai_effect_track_info", trackInfo)
            putExtra(TEMPLATE_ID_KEY, templateId)
            putExtra(CLASSIFY_ID_KEY, classifyId)
        }
        context.startActivity(intent)
    }
}
