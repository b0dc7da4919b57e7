/*
 * Stand-in for SmartRefreshLayout 1.x (1.x is not served; the served 2.x has other packages): a
 * FrameLayout around one content view. Pulling the content down from its top, or up from its end,
 * moves it with the finger; releasing past the trigger distance calls the refresh or load-more
 * listener, and with auto load-more, reaching the end of the content calls load-more too. The
 * app calls the setters by their shrunk names:
 * K6A/Wgs set the refresh/load-more listener, aJg/xRW finish a refresh/load-more, qKO finishes a
 * load-more with no more data, SKO sets the trigger distance in dp, and the boolean setters are
 * BYQ (also setEnableRefresh) enable refresh, FKavd enable load-more, Yh3CA auto load-more, PZ2
 * no more data, ASJ let the content still be pulled up once there is no more data, sUB let the
 * content be pulled where no action is enabled, VX4a allow load-more while the content does not fill the layout, ySgf move
 * the content with the pull.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean autoLoadMore = true;
    private boolean noMoreData;
    private boolean pullWhenNoMoreData;
    private boolean overScrollDrag = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean moveContent = true;
    private float triggerDistance;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    private float offset;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View content = getContent();
        if (autoLoadMore && content != null && !content.canScrollVertically(1)
                && content.canScrollVertically(-1) && canLoadMore()) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        SKO(60f);
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public SmartRefreshLayout K6A(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout Wgs(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout SKO(float dp) {
        triggerDistance = dp * getResources().getDisplayMetrics().density;
        return this;
    }

    public SmartRefreshLayout BYQ(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        return BYQ(enabled);
    }

    public SmartRefreshLayout FKavd(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout Yh3CA(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout PZ2(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    public SmartRefreshLayout ASJ(boolean enabled) {
        pullWhenNoMoreData = enabled;
        return this;
    }

    public SmartRefreshLayout sUB(boolean enabled) {
        overScrollDrag = enabled;
        return this;
    }

    public SmartRefreshLayout VX4a(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout ySgf(boolean enabled) {
        moveContent = enabled;
        return this;
    }

    /** Ends the running refresh. */
    public SmartRefreshLayout aJg() {
        refreshing = false;
        return this;
    }

    /** Ends the running load-more. */
    public SmartRefreshLayout xRW() {
        loading = false;
        return this;
    }

    /** Ends the running load-more; no more data follows. */
    public SmartRefreshLayout qKO() {
        loading = false;
        noMoreData = true;
        return this;
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && !refreshing && !loading;
    }

    private boolean canLoadMore() {
        View content = getContent();
        return enableLoadMore && !noMoreData && loadMoreListener != null && !loading && !refreshing
                && (loadMoreWhenContentNotFull || (content != null && content.canScrollVertically(-1)));
    }

    private void startRefresh() {
        refreshing = true;
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** Whether the content may be pulled down (dy > 0) or up from where it is. */
    private boolean canPull(View content, float dy) {
        if (dy > 0) {
            return !content.canScrollVertically(-1) && (enableRefresh || overScrollDrag);
        }
        return dy < 0 && !content.canScrollVertically(1)
                && ((enableLoadMore && (!noMoreData || pullWhenNoMoreData)) || overScrollDrag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                dragging = Math.abs(dy) > touchSlop && canPull(content, dy);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        if (content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way, so the pull feels heavier than a scroll.
                float dy = event.getY() - downY;
                offset = canPull(content, dy) ? dy / 2f : 0f;
                if (moveContent) {
                    content.setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (offset >= triggerDistance && canRefresh()) {
                        startRefresh();
                    } else if (-offset >= triggerDistance && canLoadMore()) {
                        startLoadMore();
                    }
                }
                offset = 0;
                dragging = false;
                content.animate().translationY(0).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
