package text.span

/**
 * Marks a span that the cursor and selection treat as one unit (see SelectionSpanWatcher).
 */
interface InteractiveSpan
