/*
 * Checks BaseMyAdapter with a one-line text subclass. Its inner holder passes a layout id to
 * AbstractViewHolder, looks up its views in the constructor, and reads the row's item by position
 * in onBindView. The test shows that setItems keeps the caller's own list, that addItems adds at
 * the end and appendItems at the front, and that laying out the list binds the rows in that order.
 */
package com.seltarel.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMyAdapterTest {

    static final class TextAdapter extends BaseMyAdapter<String> {
        TextAdapter(Context context) {
            super(context);
        }

        /**
         * An inner, non-static class, so the holder can call getItem on its adapter.
         */
        final class TextHolder extends AbstractViewHolder {
            private final TextView text;

            TextHolder() {
                super(android.R.layout.simple_list_item_1);
                // The view is looked up right after super, so the row must already be inflated
                // from the layout id by then.
                text = findViewById(android.R.id.text1);
            }

            @Override
            public void onBindView(int position) {
                text.setText(getItem(position));
            }
        }

        @Override
        public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder();
        }
    }

    private static String rowText(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void holdersInflateTheirRowAndPagesGoAtEitherEnd() {
        Context context = ApplicationProvider.getApplicationContext();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        TextAdapter adapter = new TextAdapter(context);
        list.setAdapter(adapter);

        List<String> shown = new ArrayList<>(Arrays.asList("m3", "m4"));
        adapter.setItems(shown);
        adapter.addItems(Arrays.asList("m5"));
        adapter.appendItems(Arrays.asList("m1", "m2"));

        // The adapter holds the very list passed to setItems, so both later calls changed shown
        // directly.
        assertSame(shown, adapter.getData());
        assertEquals(Arrays.asList("m1", "m2", "m3", "m4", "m5"), shown);

        // An exact 2000-pixel height leaves room for all five rows, so each one is laid out as a
        // child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(5, list.getChildCount());
        assertEquals("m1", rowText(list, 0));
        assertEquals("m5", rowText(list, 4));
    }
}
