/*
 * Previews the AI effect templates of a play-way list, one per page, swiping between them. It
 * opens at the template that was tapped.
 */
package com.quaronia.finevideo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.main.template.adapter.TemplateListAdapter

class AIEffectPreviewDetailActivity : AppCompatActivity() {

    companion object {
        private const val KEY_ITEMS = "key_classify_info"
        private const val KEY_INDEX = "itemIndex"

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
        findViewById<RecyclerView>(R.id.rv_ai_effect_preview)!!.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = TemplateListAdapter(items)
            scrollToPosition(intent.getIntExtra(KEY_INDEX, 0))
        }
    }
}
