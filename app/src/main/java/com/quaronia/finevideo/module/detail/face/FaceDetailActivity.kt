/*
 * The face-swap detail pager: one FaceDetailFragment per template id passed in, opened at the
 * given position. A loading spinner shows until the first page has its template (hideLoading).
 * Starting a drag posts event 20001 (pages pause their player) and settling posts 20002 with the
 * shown template's id (that page resumes). Results of the pages' album picker go to the page shown.
 */
package com.quaronia.finevideo.module.detail.face

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.quaronia.finevideo.R
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter
import unnamed.EventBus
import unnamed.EventMessage

class FaceDetailActivity : AppCompatActivity() {

    private var templateIds: List<String> = emptyList()
    private lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_detail)
        templateIds = intent.getStringArrayListExtra(KEY_TEMPLATE_IDS) ?: arrayListOf()
        val categoryName = intent.getStringExtra(KEY_CATEGORY_NAME)
        val pagerAdapter = FragmentPagerAdapter(supportFragmentManager)
        templateIds.forEach { pagerAdapter.addFragment(FaceDetailFragment.newInstance(categoryName, it), it) }
        viewPager = findViewById(R.id.vp_face_detail)!!
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = intent.getIntExtra(KEY_POSITION, 0).coerceIn(0, maxOf(templateIds.size - 1, 0))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> EventBus.getDefault().post(EventMessage(20001))
                    ViewPager.SCROLL_STATE_IDLE ->
                        EventBus.getDefault().post(EventMessage(20002, templateIds[viewPager.currentItem]))
                }
            }
        })
    }

    /** The pages open the album picker from this activity; its answer goes to the page shown. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (viewPager.adapter as FragmentPagerAdapter).getItem(viewPager.currentItem)
            .onActivityResult(requestCode, resultCode, data)
    }

    fun hideLoading() {
        findViewById<View>(R.id.pb_face_detail_loading)!!.visibility = View.GONE
    }

    companion object {
        private const val KEY_POSITION = "position"
        private const val KEY_CATEGORY_NAME = "categoryName"
        private const val KEY_TEMPLATE_IDS = "templateIds"

        fun start(context: Context, position: Int, categoryName: String?, templateIds: ArrayList<String>) {
            context.startActivity(Intent(context, FaceDetailActivity::class.java)
                .putExtra(KEY_POSITION, position)
                .putExtra(KEY_CATEGORY_NAME, categoryName)
                .putStringArrayListExtra(KEY_TEMPLATE_IDS, templateIds))
        }
    }
}
