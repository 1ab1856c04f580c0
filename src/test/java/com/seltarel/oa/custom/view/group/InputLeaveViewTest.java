/*
 * Seeds the input cache for user 7 and user 8 and stores 7 as the current user in shared
 * preferences. It then checks which cached entries an InputLeaveView offers as suggestions for its
 * title. One title is checked with suggestions and one without, and a substring filter is applied
 * to the suggestion list.
 */
package com.seltarel.oa.custom.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.test.core.app.ApplicationProvider;

import com.seltarel.oa.bean.InputCacheDto;
import com.seltarel.oa.db.GreenDaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputLeaveViewTest {
    @Test
    public void earlierEntriesOfTheUserForTheTitleAreSuggested() {
        Context context = ApplicationProvider.getApplicationContext();
        // commit writes synchronously, so the user id is in place before the view reads it.
        context.getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).edit().putInt("userId", 7).commit();
        GreenDaoManager db = GreenDaoManager.getInstance(context);
        db.saveInputCache(new InputCacheDto(null, 7, "事由", "出差北京"));
        db.saveInputCache(new InputCacheDto(null, 7, "事由", "开会"));
        db.saveInputCache(new InputCacheDto(null, 8, "事由", "休假"));
        db.saveInputCache(new InputCacheDto(null, 7, "时长（小时）", "8"));

        InputLeaveView reason = new InputLeaveView(context, null);
        reason.setTitleWithHint("事由", "*");
        // Afterwards the adapter holds only user 7's two entries for this title; user 8's entry
        // and the entry under the other title are left out.
        reason.setEditTextQuery("1");
        ListAdapter suggestions = reason.getEditText().getAdapter();
        assertEquals(2, suggestions.getCount());
        // Matches anywhere in the entry (run here on this thread, as the filter's worker would).
        InputLeaveView.CacheSuggestionAdapter<?>.SuggestionFilter filter =
                (InputLeaveView.CacheSuggestionAdapter<?>.SuggestionFilter) ((Filterable) suggestions).getFilter();
        // Only 出差北京 contains 北京, so filtering leaves one of the two entries, at index 0.
        filter.publishResults("北京", filter.performFiltering("北京"));
        assertEquals("出差北京", suggestions.getItem(0));
        assertEquals(1, suggestions.getCount());

        InputLeaveView hours = new InputLeaveView(context, null);
        hours.setTitleWithHint("时长（小时）", "");
        hours.setEditTextQuery("1");
        // The hours title gets no adapter at all, although user 7 has a cached entry under it.
        assertNull(hours.getEditText().getAdapter());
    }
}
