package runtime

/**
 * An iterator over an array of type T.
 * @param array the array to iterate over.
 */
class ArrayIterator<T>(private val array: Array<out T>) : Iterator<T> {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the post-increment so that a failed next() leaves the position unchanged.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
