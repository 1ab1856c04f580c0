/*
 * Watches selection changes on a Spannable. When either selection endpoint moves into an
 * InteractiveSpan, it is moved to that span's nearer edge. Any changed span that implements
 * SpanFilter is removed once its shouldRemove returns true. All HighlightSpans are cleared when
 * the selection collapses to a caret.
 */
package text.selection

import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import text.span.HighlightSpan
import text.span.InteractiveSpan
import text.span.SpanFilter
import kotlin.math.abs

/**
 * 描述：选择端点落入可交互 span 时吸附到其最近的边界，光标移动时清除高亮
 */

class SelectionSpanWatcher : SpanWatcher {
    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}
    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}
    override fun onSpanChanged(text: Spannable, what: Any?, ostart: Int, oend: Int, nstart: Int, nend: Int) {

        // The oend != nstart test skips notifications in which the end did not actually move, and
        // only the first overlapping InteractiveSpan is used.
        if (what === Selection.SELECTION_END){
          if (oend != nstart){
              val interactiveSpans = text.getSpans(nstart, nend, InteractiveSpan::class.java)
              if (interactiveSpans != null && interactiveSpans.isNotEmpty()) {
                  val span = interactiveSpans[0]
                  val spanStart = text.getSpanStart(span)
                  val spanEnd = text.getSpanEnd(span)
                  // Ties go to the end edge: for a span 10..20, an end at 14 snaps to 10 (4 < 6),
                  // while an end at 15 snaps to 20 (5 <= 5).
                  val selectionEnd = if (abs(nstart - spanEnd) <= abs(nstart - spanStart)) spanEnd else spanStart
                  Selection.setSelection(text, Selection.getSelectionStart(text), selectionEnd)
              }
          }
        }
        if (what === Selection.SELECTION_START){
            if (oend != nstart){
                val interactiveSpans = text.getSpans(nstart, nend, InteractiveSpan::class.java)
                if (interactiveSpans != null && interactiveSpans.isNotEmpty()) {
                    val span = interactiveSpans[0]
                    val spanStart = text.getSpanStart(span)
                    val spanEnd = text.getSpanEnd(span)
                    val selectionStart = if (abs(nstart - spanEnd) <= abs(nstart - spanStart)) spanEnd else spanStart
                    Selection.setSelection(text, selectionStart, Selection.getSelectionEnd(text))
                }
            }
        }
        // This check runs for every span change, not only for selection changes.
        if (what is SpanFilter) {
            if ((what as SpanFilter).shouldRemove(text)) {
                text.removeSpan(what)
            }
        }
        if (what === Selection.SELECTION_END){
            // Matches only when the new end equals the selection start, which means the selection
            // has collapsed to a caret.
            if (nstart == Selection.getSelectionStart(text)){
                val spans = text.getSpans(0, text.length, HighlightSpan::class.java)
                for (span in spans) {
                    span.clearHighlight(text)
                }
            }
        }

    }
}
