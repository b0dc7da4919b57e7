/*
 * A SmartRefreshLayout load-more listener (set with Wgs) whose implementer handles the pull as
 * onRefresh: the video list loads its next page on it.
 */
package unnamed

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

interface OnRefreshListener : OnLoadMoreListener {
    fun onRefresh(refreshLayout: RefreshLayout)

    override fun onLoadMore(refreshLayout: RefreshLayout) = onRefresh(refreshLayout)
}
