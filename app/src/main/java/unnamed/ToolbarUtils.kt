/*
 * Makes a toolbar the activity's action bar, with a back arrow that closes the activity.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

object ToolbarUtils {

    @JvmStatic
    fun setupToolbar(activity: AppCompatActivity, toolbar: Toolbar, showTitle: Boolean) {
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.apply {
            setDisplayShowTitleEnabled(showTitle)
            setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
    }
}
