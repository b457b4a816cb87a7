/*
 * Converts numeric strings into percentages, quotients and truncated decimals using BigDecimal,
 * mapping empty input to zero.
 */
package com.app.dfjy.std.utils

import java.math.BigDecimal
import java.text.DecimalFormat

fun getPercentByDivide(dividend:String?, divisor:String?): String{
    if (dividend.isNullOrEmpty() || divisor.isNullOrEmpty()){
        return "0%"
    }
    if (dividend == "0"){
        return "0%"
    }
    // Divides at scale 3 with rounding mode 4 (half up), then scales by 100: "1" and "3" give
    // 0.333, then 33.300, so the result is "33.300%".
    return BigDecimal(dividend).divide(BigDecimal(divisor),3,4).multiply(BigDecimal(100)).toString() + "%"
}

fun divide(dividend:String?, divisor:String?,roundingMode:Int): BigDecimal{
    if (dividend.isNullOrEmpty() || divisor.isNullOrEmpty()){
        return BigDecimal("0")
    }
    if (dividend == "0"){
        return BigDecimal("0")
    }
    // Scale 0 yields a whole number, for example "7" and "2" with ROUND_DOWN give 3; only a
    // dividend of "0" is short-circuited.
    return BigDecimal(dividend).divide(BigDecimal(divisor),0,roundingMode)
}



/**
 * 取小数点后几位小数
 * @param value 数字字符串
 * @param save   小数点后保留的位数
 *
 * BigDecimal.ROUND_UP 向远离0方向取舍
 * BigDecimal.ROUND_DOWN 向0方向取舍
 */
fun doubleRoundDown(value: String, save: Int): String {
    val bigDecimal = BigDecimal(value)
    // Truncates toward zero: "1.239" with save 2 gives "1.23", and "-1.239" gives "-1.23".
    return bigDecimal.setScale(save, BigDecimal.ROUND_DOWN).toString()
}

/**
 * JvmName is needed because the extension compiles to the same JVM signature as the top-level
 * function.
 */
@JvmName("doubleRoundDownOf")
fun String.doubleRoundDown(save: Int): String = doubleRoundDown(this, save)

@JvmName("pointToPercentOf")
fun String?.pointToPercent(): String = pointToPercent(this)

fun pointToPercent(point: String?): String {
    if (point.isNullOrEmpty()){
        return "0%"
    }
    try {
        val dataLastOne: String = point.substring(point.length-1)
        // A value longer than four characters that ends in "0" loses that digit and is formatted
        // with no decimals: "0.1230" becomes "0.123", then "12%".
        if (point.length > 4){
            return if (dataLastOne == "0"){
                val calcWinRatesNum = point.substring(0,point.length-1)
                val df1  = DecimalFormat("0%")
                df1.format(BigDecimal(calcWinRatesNum))
            }else{
                val df2 = DecimalFormat("0.0%")
                // With DecimalFormat's default half-even rounding, "0.1234" becomes "12.3%".
                df2.format(BigDecimal(point))
            }
        }else{
            val df2 = DecimalFormat("0.0%")
            // Short values keep one decimal: "0.5" becomes "50.0%".
            return df2.format(BigDecimal(point))
        }
    }
    catch (e:Exception){
        // Non-numeric input makes BigDecimal throw, which is reported as "0%".
        return "0%"
    }

}
