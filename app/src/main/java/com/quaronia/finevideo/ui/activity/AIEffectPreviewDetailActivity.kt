/*
 * The preview that an AI effect template list opens on a tap: the list's templates in a pager,
 * each with its cover and name, starting at the tapped one.
 */
package com.quaronia.finevideo.ui.activity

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

class AIEffectPreviewDetailActivity : AppCompatActivity() {

    companion object {
        private const val KEY_ITEMS = "items"
        private const val KEY_INDEX = "index"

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
        val items = intent.getParcelableArrayListExtra<AIEffectClassifyInfoItem>(KEY_ITEMS) ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.vp_preview)!!
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = items.size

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
        pager.currentItem = intent.getIntExtra(KEY_INDEX, 0)
    }
}
