/*
 * Receives SmartRefreshLayout's pull-to-refresh (set with K6A).
 */
package unnamed

typealias OnRefreshCallback = com.scwang.smartrefresh.layout.listener.OnRefreshListener
