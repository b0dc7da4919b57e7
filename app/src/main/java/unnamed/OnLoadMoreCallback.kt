/*
 * Receives SmartRefreshLayout's load-more (set with Wgs).
 */
package unnamed

typealias OnLoadMoreCallback = com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
