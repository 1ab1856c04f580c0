/*
 * Draws dividers between RecyclerView items using the theme's android:listDivider drawable, which
 * init reads once. getItemOffsets reserves space after each item, below it for VERTICAL and to its
 * right otherwise, sized by the drawable's intrinsic height. onDraw paints into that space through
 * drawVertical or drawHorizontal. onDrawOver then paints horizontal lines below every child on top
 * of the items. When the theme supplies no divider, mDivider stays null, so no space is reserved
 * and nothing is drawn.
 */
package com.seltarel.oa.custom.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.State

/**
 * 需要用在DividerItemDecoration中的Drawable代表的是虚线或者实线的颜色和显示的样式
 */
class DividerItemDecoration(context: Context, orientation: Int) : ItemDecoration() {
    companion object

    //RecyclerView是垂直滑动还是水平滑动
    private var mOrientation = 0

    //系统自带的属性
    private val arrays = intArrayOf(
        android.R.attr.listDivider
    )

    //分割线的Drawable
    private var mDivider: Drawable?


    fun drawHorizontal(c: Canvas?, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        if (childCount <= 0) {
            return
        }
        //获取目标子view
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            //获取当前view相对于父类布局的属性
            val params: MarginLayoutParams = child.layoutParams as LayoutParams
            //分割线左边界
            val left = child.right + params.rightMargin
            // Example: a child with right 300, rightMargin 8 and a divider of intrinsic height 2
            // gets a strip from x 308 to 310, since the intrinsic height is used as the strip's
            // width here.
            mDivider?.let { divider ->
                val right = left + divider.intrinsicHeight
                mDivider?.setBounds(left, top, right, bottom)
                // A null canvas only skips the draw; the bounds are still set.
                c?.let {
                    mDivider?.draw(it)
                }
            }
        }

    }


    /**
     * 为rv的每个item的底部去绘制横线
     * @param c Canvas
     * @param parent RecyclerView
     */
    fun drawVertical(c: Canvas?, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        if (childCount <= 0) {
            return
        }
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            RecyclerView(parent.context)
            //获取当前view相对于父类布局的属性
            val params: MarginLayoutParams = child.layoutParams as LayoutParams
            //分割线上边界
            val top = child.bottom + params.bottomMargin
            // Example: a child with bottom 120, no bottom margin and a divider 2 high gets a line
            // from y 120 to 122, the band getItemOffsets reserved below it.
            mDivider?.let { divider ->
                val bottom = top + divider.intrinsicHeight
                mDivider?.setBounds(left, top, right, bottom)
                c?.let {
                    mDivider?.draw(it)
                }
            }
        }

    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so arrays is already
     * assigned when it is read here.
     */
    init {
        //获取系统的属性 0,因为获取的属性可能不止一个
        val array = context.obtainStyledAttributes(
            arrays
        )
        mDivider = array.getDrawable(0)
        // The TypedArray is recycled only after the drawable has been taken from it.
        array.recycle()
        // Goes through setOrientation, so an invalid value throws during construction.
        setOrientation(orientation)
    }

    /**
     * 为每个item设置偏移量
     * @param outRect Rect
     * @param view View
     * @param parent RecyclerView
     * @param state State
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        super.getItemOffsets(outRect, view, parent, state)
        // 1 is LinearLayoutManager.VERTICAL. The indexed assignment calls Rect.set(left, top,
        // right, bottom), so this branch reserves intrinsicHeight at the bottom and the else
        // branch reserves it at the right.
        if (mOrientation == 1) {
            //只是将每一项的底部设置了一条边框
            mDivider?.let {
                outRect[0, 0, 0] = it.intrinsicHeight
            }
        } else {
            mDivider?.let {
                outRect[0, 0, it.intrinsicHeight] = 0
            }
        }
    }
    /**
     * 为rv的每个item的底部去绘制横线
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: State) {
        super.onDraw(c, parent, state)
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            //向下笔划横线
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    /**
     * Runs after the children are drawn and uses the same bounds as drawVertical whatever
     * mOrientation is, so these lines land on top of the items.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: State) {
        super.onDrawOver(c, parent, state)
        val left = parent.paddingLeft
        val right: Int = parent.width - parent.paddingRight
        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            RecyclerView(parent.context)

            val params = child.layoutParams as RecyclerView.LayoutParams

            //Y轴向终点预留一段距离
            val top: Int = child.bottom + params.bottomMargin
            mDivider?.let {
                val bottom = top + it.intrinsicHeight
                mDivider?.setBounds(left, top, right, bottom)
                mDivider?.draw(c)

            }
        }
    }

    fun setOrientation(orientation: Int) {
        // Only LinearLayoutManager.HORIZONTAL or VERTICAL pass; any other value throws
        // IllegalArgumentException.
        require(!(orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL)) { "invalid orientation" }
        mOrientation = orientation
    }
}
