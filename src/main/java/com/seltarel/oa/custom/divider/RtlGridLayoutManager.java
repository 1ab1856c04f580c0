package com.seltarel.oa.custom.divider;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that always fills its rows from right to left.
 */
public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
