/*
 * Home of a substitute product, opened for the product id it is launched with. A plain page for
 * now: it shows its title and the product id.
 */
package com.quaronia.substitute.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.substitute.R

class SubstituteMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_substitute_main)
        findViewById<TextView>(R.id.tv_substitute_product)?.text = intent.getStringExtra(KEY_PRODUCT_ID)
    }

    companion object {
        private const val KEY_PRODUCT_ID = "productId"

        @JvmStatic
        fun launch(context: Context, productId: String) {
            val intent = Intent(context, SubstituteMainActivity::class.java).putExtra(KEY_PRODUCT_ID, productId)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
