/*
 * The footer of the template grid while it pages: "loading", "failed, tap to retry" or "no more".
 */
package unnamed

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.quaronia.finevideo.R

class LoadMoreFooterView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.layout_load_more_footer

    override fun getLoadingViewId(): Int = R.id.tv_load_more_loading

    override fun getLoadFailViewId(): Int = R.id.tv_load_more_fail

    override fun getLoadEndViewId(): Int = R.id.tv_load_more_end
}
