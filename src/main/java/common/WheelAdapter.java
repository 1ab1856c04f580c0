package common;

import java.util.List;

/**
 * The items a WheelView shows, one line each, in list order.
 */
public class WheelAdapter {
    private final List items;

    public WheelAdapter(List items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : "";
    }
}
