package runtime

import java.lang.reflect.Array as ReflectArray

/**
 * Shared empty array returned for empty collections.
 */
@JvmField
val EMPTY: Array<Any?> = arrayOfNulls(0)

/**
 * Copies the elements of the collection into a new array that is trimmed or grown
 * to the number of elements the iterator actually yields.
 */
fun Collection<*>.copyToArrayImpl(): Array<Any?> {
    val size = this.size
    if (size == 0) return EMPTY
    val iterator = iterator()
    // The reported size can be stale, so the iterator is checked too before allocating.
    if (!iterator.hasNext()) return EMPTY
    var index = 0
    var result = arrayOfNulls<Any>(size)
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result

            // the collection yields more elements than it reported: grow by about half
            var newSize = index * 3 + 1 ushr 1
            // If growth wrapped or gave no room, cap at Int.MAX_VALUE - 2. If already there,
            // nothing can grow.
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // The iterator ended before the reported size, so trim to the count actually yielded.
            return result.copyOf(index)
        }
    }
}

/**
 * Copies the elements of the collection into [array] when it is large enough, otherwise into a new
 * array of the same component type. When [array] is reused, the slot after the last element is set to `null`.
 */
fun <T> Collection<T?>.copyToArrayImpl(array: Array<T?>): Array<T?> {
    val size = this.size
    if (size == 0) {
        // Slot 0 becomes null so callers can see where the elements end.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    var index = 0
    @Suppress("UNCHECKED_CAST")
    var result: Array<T?> = if (size <= array.size) array else ReflectArray.newInstance(array.javaClass.componentType, size) as Array<T?>

    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result

            var newSize = index * 3 + 1 ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // When the caller's array is reused, only the slot right after the last element is
            // cleared. Later slots keep their contents.
            if (result === array) {
                array[index] = null
                return array
            }
            result = result.copyOf(index)
            return result
        }
    }
}
