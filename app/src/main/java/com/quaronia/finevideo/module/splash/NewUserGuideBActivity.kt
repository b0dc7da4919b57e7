/*
 * The new-user guide that the splash opens (request 1029) for a user who has not been through it.
 * A plain page for now: it shows the guide's title.
 */
package com.quaronia.finevideo.module.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.finevideo.R

class NewUserGuideBActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_user_guide_b)
    }
}
