/*
 * Stand-in for SmartRefreshLayout 1.x's refresh listener: called when a pull down is released past
 * the trigger distance.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
