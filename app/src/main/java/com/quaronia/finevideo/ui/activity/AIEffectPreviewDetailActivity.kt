/*
 * The preview that an AI effect template list opens on a tap: the list's templates in a pager,
 * each with its cover and name, starting at the tapped one. "Make" picks a photo
 * (SelectMaterialActivity) and opens the shown effect's edit page with it through AIEffectLauncher:
 * the hair style page for a hair style category, else the page of the effect's type, which
 * converts the photo with the shown effect at once.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel
import com.quaronia.finevideo.module.aieffect.common.AIEffectTrackInfo
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import unnamed.AIEffectLauncher

/**
 * Shows the effect templates handed over by start in a swipeable pager, one page each with its
 * name and cover, opening at the given index. The make button opens the photo picker for the shown
 * template's action type. When a photo comes back, the template shown at that moment gets a
 * tracking label built from its category and name, and the matching edit page opens with that
 * photo. Templates with action type 7 use launchHairStyleEdit; every other type uses
 * launchEditActivity, which also receives the whole list.
 */
class AIEffectPreviewDetailActivity : AppCompatActivity() {

    /**
     * Filled in onCreate; the adapter reads it by position, and both handlers read it at
     * pager.currentItem.
     */
    private var items = arrayListOf<AIEffectClassifyInfoItem>()
    private lateinit var pager: ViewPager

    companion object {
        private const val KEY_ITEMS = "items"
        private const val KEY_INDEX = "index"
        private const val REQUEST_PICK_PHOTO = 1

        /**
         * The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
         * type; index is the page shown first.
         */
        fun start(context: Context, items: List<AIEffectClassifyInfoItem>, index: Int) {
            context.startActivity(
                Intent(context, AIEffectPreviewDetailActivity::class.java)
                    .putParcelableArrayListExtra(KEY_ITEMS, ArrayList(items))
                    .putExtra(KEY_INDEX, index)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_effect_preview_detail)
        // If the extra is missing, the list is empty and the pager has no pages.
        items = intent.getParcelableArrayListExtra<AIEffectClassifyInfoItem>(KEY_ITEMS) ?: arrayListOf()
        pager = findViewById<ViewPager>(R.id.vp_preview)!!
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = items.size

            // Each page object is its own inflated view (see instantiateItem), so an identity
            // check is enough.
            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = layoutInflater.inflate(R.layout.item_template_list, container, false)
                page.findViewById<TextView>(R.id.tv_template_name)!!.text = items[position].name
                Glide.with(page).load(items[position].coverUrl).into(page.findViewById<ImageView>(R.id.iv_template_cover)!!)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                container.removeView(page as View)
            }
        }
        // This is set after the adapter so the index refers to its pages; ViewPager clamps an
        // index past the last page.
        pager.currentItem = intent.getIntExtra(KEY_INDEX, 0)
        findViewById<View>(R.id.tv_make)!!.setOnClickListener {
            SelectMaterialActivity.start(this, items[pager.currentItem].actionType, REQUEST_PICK_PHOTO, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker must return a LocalFile under "localFile"; any other result, request code or
        // a cancel does nothing.
        val photo = data?.getSerializableExtra("localFile") as? LocalFile
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || photo == null) return
        val item = items[pager.currentItem]
        val category = AIEffectCommonViewModel.getActionName(item.actionType)
        // For category "A" and name "B", the second field is "A-B".
        val trackInfo = AIEffectTrackInfo(item.lockType, "$category-${item.name}", category, item.name)
        // This uses the page visible now, which may differ from the one visible when the picker
        // opened.
        if (item.actionType == 7) {
            AIEffectLauncher.launchHairStyleEdit(this, photo, trackInfo, "", item.classifyId)
        } else {
            AIEffectLauncher.launchEditActivity(this, item.actionType, photo, trackInfo, items, item.classifyUrl)
        }
    }
}
