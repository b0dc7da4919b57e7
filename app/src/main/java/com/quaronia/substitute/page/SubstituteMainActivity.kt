/*
 * Home of a substitute product, opened for the product id it is launched with: the meili product's
 * tab-3 pages, the emoji maker (MeiLiTab3Fragment) and the collected emojis (Tab3CollectFragment),
 * switched by the two tabs at the bottom.
 */
package com.quaronia.substitute.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quaronia.substitute.R
import com.quaronia.substitute.product.meili.tab3.MeiLiTab3Fragment
import com.quaronia.substitute.product.meili.tab3.Tab3CollectFragment

class SubstituteMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_substitute_main)
        // The safe call skips a layout without tv_substitute_product; a launch without the extra
        // sets null text.
        findViewById<TextView>(R.id.tv_substitute_product)?.text = intent.getStringExtra(KEY_PRODUCT_ID)
        val make = findViewById<TextView>(R.id.tv_substitute_make)
        val collect = findViewById<TextView>(R.id.tv_substitute_collect)
        // Every tap builds a fresh fragment and replaces the shown one, even when that tab is
        // already selected, so its page state starts over.
        make.setOnClickListener { showTab(make, collect, MeiLiTab3Fragment()) }
        collect.setOnClickListener { showTab(collect, make, Tab3CollectFragment()) }
        // Only on first creation: after recreation the fragment manager puts back the fragment it
        // had.
        if (savedInstanceState == null) showTab(make, collect, MeiLiTab3Fragment())
    }

    private fun showTab(selected: TextView, other: TextView, fragment: Fragment) {
        selected.isSelected = true
        other.isSelected = false
        // replace removes whatever fl_substitute_content holds; commit runs the change later on
        // the main thread, not at once.
        supportFragmentManager.beginTransaction().replace(R.id.fl_substitute_content, fragment).commit()
    }

    companion object {
        private const val KEY_PRODUCT_ID = "productId"

        @JvmStatic
        fun launch(context: Context, productId: String) {
            val intent = Intent(context, SubstituteMainActivity::class.java).putExtra(KEY_PRODUCT_ID, productId)
            // Starting an activity from a context that is not an Activity needs a new task, or
            // startActivity throws; from an Activity the page joins that activity's task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
