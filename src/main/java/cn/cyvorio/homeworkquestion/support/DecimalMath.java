/*
 * Four arithmetic helpers that parse both operands as BigDecimal, compute exactly and convert only
 * the result to double, so "0.1" plus "0.2" gives 0.3 rather than 0.30000000000000004. A string
 * BigDecimal cannot parse throws NumberFormatException.
 */
package cn.cyvorio.homeworkquestion.support;

import java.math.BigDecimal;

/**
 * 提供 BigDecimal 精谱计算中的加减乘除.
 */
public class DecimalMath {
	// 提供精确的加法运算.
	public static double add2(final String v1, final String v2) {
		BigDecimal xBigDecimal = new BigDecimal(v1);
		BigDecimal yBigDecimal = new BigDecimal(v2);
		BigDecimal result = xBigDecimal.add(yBigDecimal);
		return result.doubleValue();
	}

	// 提供精确的减法运算.
	public static double subtract2(final String v1, final String v2) {
		BigDecimal xBigDecimal = new BigDecimal(v1);
		BigDecimal yBigDecimal = new BigDecimal(v2);
		BigDecimal result = xBigDecimal.subtract(yBigDecimal);
		return result.doubleValue();
	}

	// 提供精确的乘法运算.
	public static double multiply2(final String v1, final String v2) {
		BigDecimal xBigDecimal = new BigDecimal(v1);
		BigDecimal yBigDecimal = new BigDecimal(v2);
		BigDecimal result = xBigDecimal.multiply(yBigDecimal);
		return result.doubleValue();
	}

	// 提供精确的除法运算，除不尽精确到小数点后16位，以后的四舍五入
	public static double divide2(final String v1, final String v2) {
		BigDecimal xBigDecimal = new BigDecimal(v1);
		BigDecimal yBigDecimal = new BigDecimal(v2);
		// 1 divided by 3 yields 0.3333333333333333; a zero divisor throws ArithmeticException.
		BigDecimal result = xBigDecimal.divide(
				yBigDecimal,
				16, BigDecimal.ROUND_HALF_UP);
		return result.doubleValue();
	}
}
