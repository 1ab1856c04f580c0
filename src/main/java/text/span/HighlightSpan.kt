/*
 * Interactive span that can show and clear a background highlight.
 */
package text.span

import android.text.Spannable
import android.text.style.BackgroundColorSpan

interface HighlightSpan : InteractiveSpan{
    fun clearHighlight(text: Spannable?)
    val highlightSpan: BackgroundColorSpan?
    fun setHighlighted(highlighted: Boolean)
    /**
     * Clears the flag first, then detaches the background span if one exists.
     */
    fun removeHighlight(text: Spannable) {
        setHighlighted(false)
        val span = highlightSpan
        if (span != null) {
            text.removeSpan(span)
        }
    }
}
