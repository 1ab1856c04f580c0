/*
 * Callbacks to update an item with start and end coordinates, remove it, refresh, and signal that
 * loading is complete.
 */
package app.ui.listener

import app.ui.TriggerViewController

interface ItemListener {
    fun updateItem(triggerViewController: TriggerViewController?, isAdd: Boolean, xStart: Int, yStart: Int, xEnd: Int, yEnd: Int)

    fun onLoadComplete()

    fun onRefresh()

    fun removeItem(triggerViewController: TriggerViewController)

}
