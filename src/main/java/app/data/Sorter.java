/*
 * Declares chainable steps that compute pinyin, assign index keys, sort items and collect their
 * keys.
 */
package app.data;

import java.util.List;

import sorting.SortableItem;

public interface Sorter {
    Sorter convertToPinyin(List<? extends SortableItem> items);
    Sorter assignIndexKeys(List<? extends SortableItem> items);
    Sorter sortItems(List<? extends SortableItem> items);
    Sorter collectIndexKeys(List<? extends SortableItem> items, List<String> keys);
}
