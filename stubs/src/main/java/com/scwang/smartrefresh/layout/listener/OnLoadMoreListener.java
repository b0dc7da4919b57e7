/*
 * Stand-in for SmartRefreshLayout 1.x's load-more listener: called when a pull up is released past
 * the trigger distance, or when the content reaches its end with auto load-more on.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
