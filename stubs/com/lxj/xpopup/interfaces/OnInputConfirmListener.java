// Stand-in for li-xiaojun's XPopup library (com.lxj.xpopup), written from the app's callers.
package com.lxj.xpopup.interfaces;

/** The confirm button of an input popup was pressed, with the text typed. */
public interface OnInputConfirmListener {

    void onConfirm(String text);
}
