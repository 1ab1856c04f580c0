// Stand-in for contrarywind's OnItemSelectedListener (com.contrarywind:wheelview), written from the
// app's callers: told the index a wheel picker settled on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
