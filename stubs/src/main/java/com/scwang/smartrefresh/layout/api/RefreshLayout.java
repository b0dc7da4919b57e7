/*
 * Stand-in for SmartRefreshLayout 1.x's layout interface (1.x is not served): the layout that
 * hands itself to the refresh and load-more listeners.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
