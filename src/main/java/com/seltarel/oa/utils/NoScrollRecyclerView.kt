/*
 * A RecyclerView for use inside a scrolling parent: it lays out its full content height and never
 * scrolls vertically itself.
 */
package com.seltarel.oa.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NoScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    init {
        isNestedScrollingEnabled=false
        overScrollMode= OVER_SCROLL_NEVER
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // An AT_MOST height of Int.MAX_VALUE shr 2, which is 536870911, lets every item be
        // measured, so the list grows to fit them all.
        val heightSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightSpec)

    }

    override fun canScrollVertically(direction: Int): Boolean {
        return false
    }
}
