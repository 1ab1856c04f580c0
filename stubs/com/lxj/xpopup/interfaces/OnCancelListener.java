// Stand-in for li-xiaojun's XPopup library (com.lxj.xpopup), written from the app's callers.
package com.lxj.xpopup.interfaces;

/** The cancel button of a popup was pressed. */
public interface OnCancelListener {

    void onCancel();
}
