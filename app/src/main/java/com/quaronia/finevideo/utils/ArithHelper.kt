/*
 * Decimal arithmetic for layout scales: products and quotients computed with BigDecimal, and
 * quotients with a scale argument rounded half-up to that many decimal places.
 */
package com.quaronia.finevideo.utils

import java.math.BigDecimal
import java.math.RoundingMode

object ArithHelper {

    private fun big(value: Number) = BigDecimal(value.toString())

    private fun quotient(a: Number, b: Number): Double =
        big(a).divide(big(b), 10, RoundingMode.HALF_UP).toDouble()

    @JvmStatic
    fun mul(a: Float, b: Float): Float = big(a).multiply(big(b)).toFloat()

    @JvmStatic
    fun mul(a: Double, b: Double): Double = big(a).multiply(big(b)).toDouble()

    @JvmStatic
    fun multiply(a: Number, b: Float): Float = big(a).multiply(big(b)).toFloat()

    @JvmStatic
    fun div(a: Int, b: Int): Float = quotient(a, b).toFloat()

    @JvmStatic
    fun div(a: Number, b: Number, scale: Int): Double = big(a).divide(big(b), scale, RoundingMode.HALF_UP).toDouble()

    @JvmStatic
    fun divide(a: Number, b: Number): Float = quotient(a, b).toFloat()

    @JvmStatic
    fun divide(a: Number, b: Number, scale: Int): Double = div(a, b, scale)

    @JvmStatic
    fun divideToFloat(a: Int, b: Int): Float = quotient(a, b).toFloat()

    /** Two hex digits for a value 0..255, as used for the alpha of a colour string. */
    @JvmStatic
    fun toHexString(value: Int): String = String.format("%02X", value and 0xFF)
}
