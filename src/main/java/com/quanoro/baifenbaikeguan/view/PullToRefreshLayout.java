/*
 * Watches every touch in dispatchTouchEvent. On press it records the start y and asks the first
 * PullableListView inside whether it sits at its top or bottom. On release it measures the
 * vertical travel. A long enough pull down from the top calls onRefresh, and a pull up from the
 * bottom calls onLoadMore. The two flags block any further trigger until the owner calls
 * refreshFinish or loadmoreFinish.
 */
package com.quanoro.baifenbaikeguan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载的布局：列表在顶部时下拉超过 PULL_DISTANCE_DP 调用 onRefresh，在底部时上拉调用 onLoadMore
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** 触发刷新或加载需要拉动的距离（dp） */
    public static final int PULL_DISTANCE_DP = 60;

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    /**
     * Cleared only by refreshFinish, so a listener that never calls it leaves both pulls disabled.
     */
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean canDown;
    private boolean canUp;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 刷新完毕（result 0 成功，其他失败），之后可以再次下拉 */
    public void refreshFinish(int result) {
        refreshing = false;
    }

    /** 加载完毕（result 0 成功，其他失败），之后可以再次上拉 */
    public void loadmoreFinish(int result) {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时记录位置和列表是否在顶部/底部
                downY = ev.getY();
                PullableListView list = findPullable(this);
                // Evaluated at press time, not at release; with no PullableListView inside, both
                // directions are allowed.
                canDown = list == null || list.canPullDown();
                canUp = list == null || list.canPullUp();
                break;
            case MotionEvent.ACTION_UP:
                float distance = ev.getY() - downY;
                // Threshold in pixels, e.g. 60 dp at density 2.0 is 120 px, so a 130 px pull
                // triggers and a 110 px pull does not.
                float min = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (mListener != null && !refreshing && !loading) {
                    // Down is tested first; one distance can pass at most one test because the two
                    // compare opposite signs.
                    if (distance >= min && canDown) {
                        refreshing = true;
                        mListener.onRefresh(this);
                    } else if (-distance >= min && canUp) {
                        loading = true;
                        mListener.onLoadMore(this);
                    }
                }
                break;
            // ACTION_CANCEL lands here, so a cancelled gesture never triggers anything.
            default:
                break;
        }
        // Children still get every event, so the list scrolls and its rows are touched as usual.
        super.dispatchTouchEvent(ev);
        // 整个手势都交给本布局，按在列表以外也能量到拉动距离
        return true;
    }

    /** 找到布局里的 PullableListView */
    private static PullableListView findPullable(ViewGroup group) {
        // Depth-first in child order: a list nested inside an earlier child wins over one that
        // comes later.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PullableListView) {
                return (PullableListView) child;
            }
            if (child instanceof ViewGroup) {
                PullableListView found = findPullable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
