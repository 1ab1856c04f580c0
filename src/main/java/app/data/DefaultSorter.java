/*
 * Sorts items by a pinyin spelling of their sort text and groups them under single-letter index
 * keys. sortItems runs the steps in the order they depend on: convertToPinyin fills each sortable
 * item's pinyin, assignIndexKeys derives the key from the first letter of that pinyin, and then a
 * sort with compareItems orders the list. collectIndexKeys gathers the distinct keys afterwards.
 * Every method returns the same sorter so calls can be chained, and a null or empty list leaves
 * everything untouched.
 */
package app.data;

import java.util.Collections;
import java.util.List;

import com.github.promeg.pinyinhelper.Pinyin;
import sorting.SortableItem;

public class DefaultSorter implements Sorter {
    // Items keyed "#" go after all lettered items.
    public static int compareItems(SortableItem item, SortableItem item2) {
        if (!item.isSortable()) {
            return 0;
        }
        if (!item2.isSortable()) {
            return 0;
        }
        if ("#".equals(item.getIndexKey())) {
            return "#".equals(item2.getIndexKey()) ? item.getPinyin().compareTo(item2.getPinyin()) : 1;
        }
        if ("#".equals(item2.getIndexKey())) {
            return -1;
        }
        return item.getPinyin().compareTo(item2.getPinyin());
    }

    @Override
    public Sorter convertToPinyin(List<? extends SortableItem> list) {
        if (!(list == null || list.isEmpty())) {
            for (int i = 0; i < list.size(); i++) {
                SortableItem sortableItem = list.get(i);
                StringBuilder stringBuilder = new StringBuilder();
                if (sortableItem.isSortable()) {
                    String f = sortableItem.getSortText();
                    for (int i2 = 0; i2 < f.length(); i2++) {
                        stringBuilder.append(Pinyin.toPinyin(f.charAt(i2)).toUpperCase());
                    }
                    sortableItem.setPinyin(stringBuilder.toString());
                }
            }
        }
        return this;
    }

    @Override
    public Sorter assignIndexKeys(List<? extends SortableItem> list) {
        if (!(list == null || list.isEmpty())) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SortableItem sortableItem = list.get(i);
                if (sortableItem.isSortable()) {
                    String substring = sortableItem.getPinyin().substring(0, 1);
                    if (substring.matches("[A-Z]")) {
                        sortableItem.setIndexKey(substring);
                    } else {
                        sortableItem.setIndexKey("#");
                    }
                }
            }
        }
        return this;
    }

    @Override
    public Sorter collectIndexKeys(List<? extends SortableItem> list, List<String> keys) {
        if (!(list == null || list.isEmpty())) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String c = list.get(i).getIndexKey();
                if (!keys.contains(c)) {
                    keys.add(c);
                }
            }
        }
        return this;
    }

    @Override
    public Sorter sortItems(List<? extends SortableItem> list) {
         if (list != null) {
            if (!list.isEmpty()) {
               convertToPinyin(list);
               assignIndexKeys(list);
                Collections.sort(list, (m, l) -> compareItems(m, l));
            }
        }
        return this;
    }
}
