/*
 * Reports to PullToRefreshLayout whether the list rests at its top or bottom edge, comparing
 * positions and child edges with the padding.
 */
package com.quanoro.baifenbaikeguan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView，PullToRefreshLayout 用它判断能否拉动
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 列表为空或已在顶部 */
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        // With items but no laid-out children yet, first is null and a pull down is allowed.
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    /** 列表为空或已到底部 */
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // The last row must be fully visible: with height 800 and bottom padding 0, a bottom of
        // 800 passes and 801 fails; a missing last child refuses the pull.
        View last = getChildAt(getChildCount() - 1);
        return last != null && getLastVisiblePosition() == getCount() - 1
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
