/*
 * On each scroll event, moves every row's horItemScrollview in contentAdapter to the adapter's
 * scrollOffset so the rows stay aligned; nothing happens while rows is null.
 */
package com.seltarel.oa.ui.function.adapter

import androidx.recyclerview.widget.RecyclerView

class HorizontalExcelScrollListener(val contentAdapter:ContentAdapter):RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        contentAdapter.rows?.forEach{it2->
            it2.horItemScrollview.scrollTo(contentAdapter.scrollOffset, 0)
        }
    }
}
