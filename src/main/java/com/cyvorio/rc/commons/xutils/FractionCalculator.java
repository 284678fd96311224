/*
 * Evaluates arithmetic over integers, decimals, percentages and fractions exactly with BigInteger,
 * returning an integer string or a reduced "p/q". calculate normalises brackets and unary minus,
 * then either parses a lone number or has evaluatePostfix convert the infix text to postfix on the
 * instance stacks through toPostfix and fold the result. Numbers pass between methods as strings,
 * divideFractions reduces results, and bad input shows up as an empty string, while exceptions
 * surface only through calculate, which turns them into an empty result.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Stack;

public class FractionCalculator {

    /**
     * Both stacks belong to one evaluation; calculate builds a new instance each time, so they
     * start empty.
     */
    private Stack<String> outputStack = new Stack<>();
    private Stack<Character> operatorStack = new Stack<>();
    /**
     * Indexed by character minus '(', covering ( ) * + , - . /: * and / rank 2, + and - rank 1, (
     * ranks 0 so it stops popping, and the ',' bottom sentinel ranks -1.
     */
    private int precedence[] = {0, 3, 2, 1, -1, 1, 0, 2};

    /**
     * 计算式子的结果
     */
    public static String calculate(String str) {
        String result = "";
        FractionCalculator calculator = new FractionCalculator();
        try {
            str = str.replace("", "*");
            str = str.replace("", "/");
            // Square brackets are treated as parentheses.
            str = str.replace("[", "(");
            str = str.replace("]", ")");
            str = normalizeNegatives(str);
            if (!TextUtils.isEmpty(str)) {
                // A string with no operator, bracket or ~ is a single number and goes straight to
                // parseNumber.
                if (str.contains("*") || str.contains("/") || str.contains("~") ||
                        str.contains("+") || str.contains("-") || str.contains(")") ||
                        str.contains("(")) {
                    result = calculator.evaluatePostfix(str);
                } else {
                    result = parseNumber(str);
                }
            }

        } catch (Exception e) {
            // Any exception, such as a malformed number, an empty stack or division by zero in
            // BigInteger, yields an empty string.
            return "";
        }
        return result;
    }

    /**
     * 规范负数表达式
     */
    private static String normalizeNegatives(String str) {
        char[] chars = str.toCharArray();
        // Strings shorter than two characters are returned unchanged.
        if (chars == null || chars.length < 2) {
            return str;
        }
        // A - at the start or after + - * / ( e E is a sign rather than subtraction and becomes ~,
        // so toPostfix keeps it inside the operand; for example 2*-3 becomes 2*~3.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '-') {
                if (i == 0) {
                    chars[i] = '~';
                } else {
                    char lastC = chars[i-1];
                    if (lastC == '+' || lastC == '-' || lastC == '*' ||
                            lastC == '/' || lastC == '(' || lastC == 'E'
                            || lastC == 'e') {
                        chars[i] = '~';
                    }
                }
            }
        }
        // A leading sign is turned back into subtraction from 0, so -3+1 becomes 0-3+1.
        if (chars[0] == '~') {
            chars[0] = '-';
            str = "0" + new String(chars);
        } else {
            str = new String(chars);
        }
        return str;
    }

    /**
     * 转逆波兰表达式后并进行计算
     */
    public String evaluatePostfix(String postfix) {
        Stack<String> stack = new Stack<>();
        toPostfix(postfix);
        // toPostfix leaves the first token at the bottom, and reversing makes pop return tokens in
        // postfix order.
        Collections.reverse(outputStack);

        // For example, 1+2*3 arrives as 1 2 3 * +, so 2*3 gives 6 and 1+6 gives "7".
        while (!outputStack.isEmpty()) {
            String s = outputStack.pop();
            if (!isOperator(s.charAt(0))) {
                stack.push(s.replace("~", "-"));
            } else {
                // The right operand is on top, so it is popped first; ~ becomes - again before
                // parsing.
                String opr2 = stack.pop().replace("~", "-");
                String opr1 = stack.pop().replace("~", "-");
                stack.push(applyOperator(opr1, opr2, s.charAt(0)));
            }
        }
        return stack.pop();

    }

    /**
     * 转逆波兰表达式
     */
    private void toPostfix(String infix) {
        // The ',' sentinel marks the bottom of the operator stack and ends the final drain.
        operatorStack.push(',');
        char[] chars = infix.toCharArray();
        int index = 0;
        int pos = 0;
        char c1;
        for (int i = 0; i < chars.length; i++) {
            // Operands are runs of non-operator characters, so digits, '.', '%' and '~' stay in
            // one token, while / always splits, making a/b a division.
            if (isOperator(chars[i])) {
                if (index > 0) {
                    outputStack.push(new String(chars, pos, index));
                }
                c1 = operatorStack.peek();
                // A ) moves operators to the output down to the matching (, which is then
                // discarded.
                if (chars[i] == ')') {
                    while (operatorStack.peek() != '(') {
                        outputStack.push(String.valueOf(operatorStack.pop()));
                    }
                    operatorStack.pop();
                } else {
                    // Stacked operators of equal or higher rank are output first, which keeps
                    // left-to-right order for equal ranks; a ( is always pushed without popping.
                    while (chars[i] != '(' && c1 != ','
                            && hasHigherPrecedence(chars[i], c1)) {
                        outputStack.push(String.valueOf(operatorStack.pop()));
                        c1 = operatorStack.peek();
                    }
                    operatorStack.push(chars[i]);
                }
                pos = i + 1;
                index = 0;
            } else {
                index++;
            }

        }
        // Flushes the trailing operand that no operator ended.
        if (index > 1 || (index == 1 && !isOperator(chars[pos]))) {
            outputStack.push(new String(chars, pos, index));
        }

        while (operatorStack.peek() != ',') {
            outputStack.push(String.valueOf(operatorStack.pop()));
        }

    }

    /**
     * 判断是否是操作符
     */
    private boolean isOperator(char c) {
        return c == '+' || c == '-' || c == '*' || c == '/' || c == '(' || c == ')';
    }

    /**
     * 判断运算符顺序
     */
    public boolean hasHigherPrecedence(char c1, char c2) {
        // True when c2, the stack top, ranks at least as high as the incoming c1.
        return precedence[c2 - '('] >= precedence[c1 - '('];
    }

    /**
     * 应用运算符
     */
    public static String applyOperator(String s1, String opr2, char op) {
        String result = "";
        // Both operands are first normalised by parseNumber, so decimals and percentages enter the
        // fraction methods as "p/q"; an unknown op gives an empty string.
        String opr1 = parseNumber(s1);
        String opr3 = parseNumber(opr2);
        switch (op) {
            case '+':
                result = addFractions(opr1, opr3);
                break;
            case '-':
                result = subtractFractions(opr1, opr3);
                break;
            case '*':
                result = multiplyFractions(opr1, opr3);
                break;
            case '/':
                result = divideFractions(opr1, opr3);
                break;
        }
        return result;
    }

    /**
     * 解析字符串为数值
     */
    public static String parseNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        boolean containDot = str.contains(".");
        boolean containSlash = str.contains("/");
        boolean containPercent = str.contains("%");
        // Plain integers are returned as they are.
        if (!containDot && !containSlash && !containPercent) {
            return str;
        }

        // A slash mixed with % or a dot is rejected as empty.
        if ((containSlash && containPercent)
                || (containSlash && containDot)) {
            return "";
        }

        String result = "";

        if (containPercent) {
            // Only one trailing % is accepted: 50% becomes 50/100, which reduces to "1/2".
            if (str.split("%").length == 1
                    && str.indexOf("%") == str.length() - 1) {
                String num1 = parseNumber(str.replace("%", ""));
                BigInteger num2 = new BigInteger("100");
                result = divideFractions(num1, num2.toString());
            } else {
                return "";
            }
        } else if (containSlash) {
            String[] nums = str.split("/");
            if (nums.length == 2) {
                result = divideFractions(nums[0], nums[1]);
            } else {
                return "";
            }
        } else if (containDot) {
            String[] nums = str.split("\\.");
            if (nums.length != 2) {
                return "";
            }
            // radix is 10 to the power of the number of decimal digits, so 1.25 gives 125/100,
            // which reduces to "5/4"; anything other than one dot yields empty.
            int radix = 1;
            int decimalLen = nums[1].length();
            for (int i = 0; i < decimalLen; i++) {
                radix *= 10L;
            }
            BigInteger num1 = new BigInteger(str.replace(".", ""));
            BigInteger num2 = new BigInteger(radix + "");
            result = divideFractions(num1.toString(), num2.toString());
        }
        return result;
    }

    /**
     * 求方法:求最大公约数
     */
    public static BigInteger gcd(BigInteger num1, BigInteger num2) {
        BigInteger max;
        BigInteger min;
        BigInteger result;
        max = (num1.compareTo(num2) > 0) ? num1 : num2;
        min = (num1.compareTo(num2) < 0) ? num1 : num2;
        // Euclid's algorithm recurses on (min, remainder) until a remainder is zero; gcd(125, 100)
        // takes 25 as the remainder and returns 25. A zero min throws ArithmeticException.
        BigInteger div[] = max.divideAndRemainder(min);
        if (div[1].signum() != 0) {
            if (div[1].compareTo(max) == 0) {
                result = new BigInteger("1");
            } else {
                result = gcd(min, div[1]);
            }
        } else {
            result = min;
        }

        return result;
    }

    /**
     * 求方法:求最小公倍数
     */
    public static BigInteger lcm(BigInteger num1, BigInteger num2) {
        BigInteger result;
        // For example, lcm(4, 6) = 24 / 2 = 12.
        result = num1.multiply(num2).divide(gcd(num1, num2));
        return result;
    }

    /**
     * 分数除法
     */
    public static String divideFractions(String fraction1, String fraction2) {
        if (TextUtils.isEmpty(fraction1) || TextUtils.isEmpty(fraction2)) {
            return "";
        }
        String[] nums1 = fraction1.split("/");
        String[] nums2 = fraction2.split("/");
        // A numerator of exactly "0" short-circuits to "0" before any BigInteger is built.
        if (TextUtils.equals(nums1[0], "0")) {
            return "0";
        }
        BigInteger num1 = new BigInteger(nums1[0]);
        BigInteger num2 = new BigInteger(nums2[0]);
        // Divides a/b by c/d as (a*d)/(b*c), with a missing denominator counting as 1; for example
        // 1/2 over 3/4 gives 4/6, which reduces to "2/3".
        if (nums2.length == 2) {
            num1 = num1.multiply(new BigInteger(nums2[1]));
        }
        if (nums1.length == 2) {
            num2 = num2.multiply(new BigInteger(nums1[1]));
        }

        StringBuffer result = new StringBuffer();
        BigInteger temp = gcd(num1, num2);

        if (num1.intValue() > num2.intValue()) {
        }

        // After reducing by the gcd, a gcd equal to the denominator gives a whole number, one
        // equal to the numerator gives "1/q", and otherwise the result is "p/q".
        if (temp.compareTo(num2) == 0) {
            result.append(num1.divide(temp).toString());
        } else if (temp.compareTo(num1) == 0){
            result.append("1");
            result.append("/");
            result.append(num2.divide(temp).toString());

        } else {
            result.append(num1.divide(temp).toString());
            result.append("/");
            result.append(num2.divide(temp).toString());
        }

        return result.toString();
    }

    /**
     * 分数加法
     */
    public static String addFractions(String fraction1, String fraction2) {
        if (TextUtils.isEmpty(fraction1) || TextUtils.isEmpty(fraction2)) {
            return "";
        }
        String[] nums1 = fraction1.split("/");
        String[] nums2 = fraction2.split("/");
        BigInteger num1 = new BigInteger(nums1[0]);
        BigInteger num2 = new BigInteger(nums2[0]);

        // Two fractions are brought to their least common denominator: 1/2 + 1/3 gives 3/6 + 2/6 =
        // 5/6, which divideFractions leaves as "5/6".
        if (nums1.length == 2 && nums2.length == 2) {
            BigInteger lcm = lcm(new BigInteger(nums1[1]),
                    new BigInteger(nums2[1]));
            BigInteger x1 = lcm.divide(new BigInteger(nums1[1]));
            BigInteger realNum1 = num1.multiply(x1);
            BigInteger x2 = lcm.divide(new BigInteger(nums2[1]));
            BigInteger realNum2 = num2.multiply(x2);
            return divideFractions(realNum1.add(realNum2).toString(), lcm.toString());
        }

        // With one fraction, the whole number is scaled by that denominator before adding, and the
        // sum is reduced by divideFractions.
        if (nums2.length == 2) {
            BigInteger lcm = new BigInteger(nums2[1]);
            num1 = num1.multiply(lcm);
            return divideFractions(num1.add(num2).toString(), lcm.toString());
        }

        if (nums1.length == 2) {
            BigInteger lcm = new BigInteger(nums1[1]);
            num2 = num2.multiply(lcm);
            return divideFractions(num1.add(num2).toString(), lcm.toString());
        }

        return num1.add(num2).toString();
    }

    /**
     * 分数减法
     */
    public static String subtractFractions(String fraction1, String fraction2) {
        if (TextUtils.isEmpty(fraction1) || TextUtils.isEmpty(fraction2)) {
            return "";
        }
        String[] nums1 = fraction1.split("/");
        String[] nums2 = fraction2.split("/");
        BigInteger num1 = new BigInteger(nums1[0]);
        BigInteger num2 = new BigInteger(nums2[0]);

        // Mirrors addFractions with subtraction: 1/2 - 1/3 gives (3 - 2)/6, returned as "1/6".
        if (nums1.length == 2 && nums2.length == 2) {
            BigInteger lcm = lcm(new BigInteger(nums1[1]),
                    new BigInteger(nums2[1]));
            BigInteger x1 = lcm.divide(new BigInteger(nums1[1]));
            BigInteger realNum1 = num1.multiply(x1);
            BigInteger x2 = lcm.divide(new BigInteger(nums2[1]));
            BigInteger realNum2 = num2.multiply(x2);
            return divideFractions(realNum1.subtract(realNum2).toString(), lcm.toString());
        }

        if (nums2.length == 2) {
            BigInteger lcm = new BigInteger(nums2[1]);
            num1 = num1.multiply(lcm);
            return divideFractions(num1.subtract(num2).toString(), lcm.toString());
        }

        if (nums1.length == 2) {
            BigInteger lcm = new BigInteger(nums1[1]);
            num2 = num2.multiply(lcm);
            return divideFractions(num1.subtract(num2).toString(), lcm.toString());
        }

        return num1.subtract(num2).toString();
    }

    /**
     * 分数乘法
     */
    public static String multiplyFractions(String fraction1, String fraction2) {
        if (TextUtils.isEmpty(fraction1) || TextUtils.isEmpty(fraction2)) {
            return "";
        }
        String[] nums1 = fraction1.split("/");
        String[] nums2 = fraction2.split("/");
        BigInteger num1 = new BigInteger(nums1[0]);
        BigInteger num2 = new BigInteger(nums2[0]);
        // A zero operand short-circuits to "0", checked through intValue.
        if (num1.intValue() == 0 || num2.intValue() == 0) {
            return "0";
        }

        // Numerators and denominators are multiplied separately, so 2/3 * 3/4 gives 6/12, which
        // divideFractions reduces to "1/2"; a denominator of 1 skips reduction.
        BigInteger numerator = num1.multiply(num2);
        BigInteger denominator = new BigInteger("1");
        if (nums1.length == 2) {
            BigInteger lcm = new BigInteger(nums1[1]);
            denominator = denominator.multiply(lcm);
        }
        if (nums2.length == 2) {
            BigInteger lcm = new BigInteger(nums2[1]);
            denominator = denominator.multiply(lcm);
        }

        return denominator.compareTo(new BigInteger("1")) == 0 ? numerator.toString() :
                divideFractions(numerator.toString(), denominator.toString());
    }

    /**
     * 判断是否是四则运算
     */
    public static boolean hasOperator(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A - counts only after the first character, so a leading sign alone does not mark str as
        // an expression.
        if (str.contains("*")
                || str.contains("")
                || str.contains("/")
                || str.contains("")
                || str.contains("]")
                || str.contains("[")
                || str.contains("+")
                || str.substring(1, str.length()).contains("-")
                || str.contains(")")
                || str.contains("(")) {
            return true;
        }
        return false;
    }
}
