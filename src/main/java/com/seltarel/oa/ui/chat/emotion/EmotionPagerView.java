/*
 * A ViewPager whose pages are all built once in setup. The panel width is split into seven equal
 * cells, and as many rows as fit the height make one page. The adapter attaches and detaches those
 * prebuilt views instead of inflating any. Taps replace the input's selection with the emoji, the
 * optional delete button sends key events, and an optional indicator follows the pages.
 */
package com.seltarel.oa.ui.chat.emotion;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel of the chat: pages of emoji in a grid of the panel's size. A tapped emoji goes
 * into the input at the cursor; the delete button removes the character before the cursor.
 */
public class EmotionPagerView extends ViewPager {
    private static final int COLUMNS = 7;

    public EmotionPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(PageIndicatorView indicator, EditText editText, List<String> emotions, int width, int height, ImageView deleteButton) {
        // Example: width 700 and height 260 give 100 px cells, 2 rows and 14 emoji per page, so 30
        // emoji make 3 pages (14, 14, 2). Math.max(1, …) keeps the divisor and loop step above
        // zero for tiny or unmeasured sizes.
        int cellSize = Math.max(1, width / COLUMNS);
        int rows = Math.max(1, height / cellSize);
        int perPage = rows * COLUMNS;
        List<View> pages = new ArrayList<>();
        for (int start = 0; start < emotions.size(); start += perPage) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            // Rows stop once the list runs out, so the last page has only the rows it needs; its
            // final row is padded with empty cells.
            for (int row = 0; row < rows && start + row * COLUMNS < emotions.size(); row++) {
                LinearLayout line = new LinearLayout(getContext());
                for (int column = 0; column < COLUMNS; column++) {
                    int index = start + row * COLUMNS + column;
                    TextView cell = new TextView(getContext());
                    cell.setGravity(Gravity.CENTER);
                    // The glyph is half the cell height, for example 50 px in a 100 px cell.
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.5f);
                    if (index < emotions.size()) {
                        String emotion = emotions.get(index);
                        cell.setText(emotion);
                        cell.setOnClickListener(v -> insert(editText, emotion));
                    }
                    // Width 0 with weight 1 shares the row width equally among the seven cells.
                    line.addView(cell, new LinearLayout.LayoutParams(0, cellSize, 1));
                }
                page.addView(line);
            }
            pages.add(page);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a single prebuilt view, so destroyItem must remove it before it can
                // be added to the container again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.setViewPager(this);
        }
        if (deleteButton != null) {
            // A key press deletes a whole emoji, not half of its surrogate pair.
            deleteButton.setOnClickListener(v -> {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            });
        }
    }

    private static void insert(EditText editText, String emotion) {
        Editable text = editText.getText();
        // Ordering the two ends handles a selection made backwards, and Math.max(0, …) turns the
        // −1 of no cursor into position 0. Example: in "ab" with the cursor at 1, the emoji lands
        // between a and b.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        text.replace(start, end, emotion);
    }
}
