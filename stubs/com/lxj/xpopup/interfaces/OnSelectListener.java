// Stand-in for li-xiaojun's XPopup library (com.lxj.xpopup), written from the app's callers.
package com.lxj.xpopup.interfaces;

/** An item of an attach list was chosen. */
public interface OnSelectListener {

    void onSelect(int position, String text);
}
