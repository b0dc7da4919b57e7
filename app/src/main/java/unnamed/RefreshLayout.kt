/*
 * The refresh layout as the refresh and load-more listeners receive it (SmartRefreshLayout's
 * interface, from the stand-in in stubs/).
 */
package unnamed

typealias RefreshLayout = com.scwang.smartrefresh.layout.api.RefreshLayout
