/*
 * Home of the substitute product that the splash opens for VIP-channel users. A plain page for
 * now: it shows the product's title.
 */
package com.quaronia.substitute.product.show.page

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.substitute.R

class ShowMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_main)
    }
}
