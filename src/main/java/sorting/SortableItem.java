package sorting;

/**
 * An item of an alphabetical list: its sort text is turned into pinyin, and the first letter of
 * the pinyin ("#" for anything else) is its index key (see app.data.DefaultSorter).
 */
public abstract class SortableItem {
    private String pinyin;
    private String indexKey;

    public abstract String getSortText();

    public boolean isSortable() {
        return true;
    }

    public String getPinyin() {
        return pinyin;
    }

    /** The same pinyin, under the name the contact lists read. */
    public String getBaseIndexPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIndexKey() {
        return indexKey;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }
}
