/*
 * Opens a substitute product by its product id, from wherever the app is.
 */
package unnamed

import com.blankj.utilcode.util.Utils
import com.quaronia.substitute.page.SubstituteMainActivity

object ProductRouter {

    @JvmStatic
    fun openProduct(productId: String) {
        SubstituteMainActivity.launch(Utils.getApp(), productId)
    }
}
