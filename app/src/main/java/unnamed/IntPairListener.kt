/*
 * Callback that reports a centre position and an offset as integers.
 */
package unnamed

interface IntPairListener {
    /**
     * 接收两个整数值的回调
     */
    fun onValuesChanged(centerPosition: Int, offset: Int)
}
