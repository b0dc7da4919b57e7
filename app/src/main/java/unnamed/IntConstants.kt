/*
 * Holds the Int bounds and two size constants, which are inlined into callers as const values.
 */
package unnamed

/**
 * Int 的取值范围与大小常量
 */
object IntConstants {
    const val minInt: Int = Int.MIN_VALUE

    const val maxInt: Int = Int.MAX_VALUE

    @SinceKotlin("1.3")
    const val sizeSmall = 4

    @SinceKotlin("1.3")
    const val sizeLarge = 32
}
