package unnamed

/**
 * 可迭代的元素序列
 */
public fun interface ElementIterable<T : Any> {
    /**
     * Returns Iterator instance for the given [ElementIterable].
     */
    public operator fun iterator(): Iterator<T>
}
