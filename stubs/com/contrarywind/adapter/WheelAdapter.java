// Stand-in for contrarywind's WheelAdapter (com.contrarywind:wheelview), written from the app's
// callers: the items a wheel picker shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
