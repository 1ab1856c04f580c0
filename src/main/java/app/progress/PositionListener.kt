/*
 * Callback that receives a new position as a Long value.
 */
package app.progress

interface PositionListener {

    fun onPositionChanged(position: Long)
}
