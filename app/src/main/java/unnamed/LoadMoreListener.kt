/*
 * Receives SmartRefreshLayout's load-more (set with Wgs).
 */
package unnamed

typealias LoadMoreListener = com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
