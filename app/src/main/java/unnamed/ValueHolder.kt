package unnamed

/**
 * 一个值持有者视图。
 *
 * @param T 保存的值的类型
 */
interface ValueHolder<T> : FlowSource<T> {
    /**
     * 保持的值
     */
    val value: T
}
