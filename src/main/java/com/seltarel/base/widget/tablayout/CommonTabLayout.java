/*
 * Builds a bottom navigation bar on TabStrip. setTabData stores the entities and builds one
 * vertical layout per entity, with the icon at child 0 and the title at child 1. It then hands
 * these to setTabs, which adds them and calls showTabState for each. showTabState looks up the
 * entity and children by position, so it depends on that exact layout. Colours, text size and icon
 * size are fixed at construction.
 */
package com.seltarel.base.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarel.oa.R;

import java.util.ArrayList;

/** A bottom navigation bar: each tab an icon over its title, the current one in its selected icon and colour. */
public class CommonTabLayout extends TabStrip {

    /**
     * Holds its own copy of the entities, so a later change to the caller's list does not shift
     * positions. Index i matches child i.
     */
    private final ArrayList<CustomTabEntity> mEntities = new ArrayList<>();
    private final int mSelectColor;
    private final int mUnselectColor;
    private final float mTextSize;
    private final int mIconWidth;
    private final int mIconHeight;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        mSelectColor = array.getColor(R.styleable.CommonTabLayout_tl_textSelectColor, 0xFF3F7CF6);
        mUnselectColor = array.getColor(R.styleable.CommonTabLayout_tl_textUnselectColor, 0xFF999999);
        // getDimension returns pixels, and the 11sp default is converted to pixels too. For that
        // reason the title size is set with COMPLEX_UNIT_PX, which avoids scaling it twice.
        mTextSize = array.getDimension(R.styleable.CommonTabLayout_tl_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        // Defaults to 24dp, for example 72 px at density 3; the cast truncates.
        mIconWidth = array.getDimensionPixelSize(R.styleable.CommonTabLayout_tl_iconWidth, (int) (24 * dp));
        mIconHeight = array.getDimensionPixelSize(R.styleable.CommonTabLayout_tl_iconHeight, (int) (24 * dp));
        array.recycle();
    }

    public void setTabData(ArrayList<CustomTabEntity> entities) {
        // Clearing first makes each call replace the tabs rather than add to them.
        mEntities.clear();
        mEntities.addAll(entities);
        View[] tabs = new View[entities.size()];
        for (int i = 0; i < tabs.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // The icon gets a fixed size, so icons of different sizes line up.
            tab.addView(icon, new LayoutParams(mIconWidth, mIconHeight));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            title.setGravity(Gravity.CENTER);
            title.setText(entities.get(i).getTabTitle());
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tabs[i] = tab;
        }
        // setTabs wires the clicks, gives each tab equal weight, resets a current index that is
        // now out of range to 0, and paints every state.
        setTabs(tabs);
    }

    @Override
    void showTabState(View tab, int position, boolean selected) {
        // Expects a tab built by setTabData, with the icon at index 0 and the title at index 1.
        LinearLayout layout = (LinearLayout) tab;
        CustomTabEntity entity = mEntities.get(position);
        ((ImageView) layout.getChildAt(0)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        ((TextView) layout.getChildAt(1)).setTextColor(selected ? mSelectColor : mUnselectColor);
        // Selecting the layout also passes the state to its children, so selector resources on
        // them react.
        tab.setSelected(selected);
    }
}
