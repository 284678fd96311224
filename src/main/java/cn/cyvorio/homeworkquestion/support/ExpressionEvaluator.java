/*
 * Computes the value of an arithmetic expression string. evaluate rewrites unary minus signs as
 * '~', then either parses a plain number or hands the text to evaluateRpn. evaluateRpn uses
 * toPostfix to turn infix into postfix tokens on outputQueue, then reduces them on a stack, doing
 * every operation through DecimalMath. Because outputQueue and operatorStack are instance state,
 * evaluate builds a fresh instance for each expression. Any exception, such as a malformed
 * expression or a zero divisor, makes evaluate return NaN.
 */
package cn.cyvorio.homeworkquestion.support;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Stack;

public class ExpressionEvaluator {
    private Stack<String> outputQueue = new Stack<>();
    private Stack<Character> operatorStack = new Stack<>();
    // 运算符优先级表，按字符值减去 '(' 取下标
    private int[] precedenceTable = {0, 3, 2, 1, -1, 1, 0, 2};

    public static double evaluate(String expression) {
        double result = 0;
        ExpressionEvaluator ev = new ExpressionEvaluator();
        try {
            expression = normalizeNegatives(expression.replace("", "*").replace("", "/"));
            if (TextUtils.isEmpty(expression)) {
                return 0;
            } else if (expression.contains("*") || expression.contains("/") || expression.contains("~") || expression.contains("+") || expression.contains("-") || expression.contains(")") || expression.contains("(")) {
                return ev.evaluateRpn(expression);
            } else {
                return Double.valueOf(expression);
            }
        } catch (Exception e) {
            result = Double.NaN;
        }
        return result;
    }

    /**
     * 将用户输入的减号（负数）转换为特殊符号，~在参与运算的时候转换为-
     */
    private static String normalizeNegatives(String expression) {
        char[] charArray = expression.toCharArray();
        // Shorter strings are returned as they are; this check also keeps the charArray[1] read
        // below in range.
        if (charArray == null || charArray.length < 2) {
            return expression;
        }
        char c;
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == '-') {
                if (i == 0) {
                    charArray[i] = '~';
                } else {
                    c = charArray[i - 1];
                    // A minus after an operator, '(' or an exponent letter is a sign rather than
                    // subtraction, so "3*-2" becomes "3*~2" and "~2" stays one number token.
                    if (c == '+' || c == '-' || c == '*' || c == '/' || c == '(' || c == 'E' || c == 'e') {
                        charArray[i] = '~';
                    }
                }
            }
        }
        // A leading sign turns into subtraction from a prefixed zero, e.g. "-(2+3)" becomes
        // "0-(2+3)".
        if (charArray[0] == '~' || charArray[1] == '(') {
            charArray[0] = '-';
            expression = "0" + new String(charArray);
        } else {
            expression = new String(charArray);
        }
        return expression;
    }

    // 转为后缀表达式后求值
    public double evaluateRpn(String expression) {
        Stack<String> evaluationStack = new Stack<String>();
        toPostfix(expression);
        // Tokens were pushed in postfix order, so the stack is reversed to pop them first to last.
        Collections.reverse(outputQueue);
        String op1, op2;
        while (!outputQueue.isEmpty()) {
            String temp = outputQueue.pop();
            if (!isOperator(temp.charAt(0))) {
                evaluationStack.push(temp.replace("~", "-"));
            } else {
                // The first pop is the right operand, which matters for '-' and '/': "8 3 -" gives
                // 8-3 = 5. Too few operands, as in "5+", throw EmptyStackException.
                op1 = evaluationStack.pop();
                op2 = evaluationStack.pop();
                evaluationStack.push(applyOperator(op2.replace("~", "-"), op1.replace("~", "-"), temp.charAt(0)));
            }
        }
        return Double.valueOf(evaluationStack.pop());
    }

    private void toPostfix(String expression) {
        int count = 0;
        int curIndex = 0;
        // ',' marks the bottom of the operator stack; the popping loops stop at it.
        operatorStack.push(',');
        char tempChar = 0;
        char[] charArray = expression.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            tempChar = charArray[i];
            if (isOperator(tempChar)) {
                if (count > 0) {
                    outputQueue.push(new String(charArray, curIndex, count));
                }
                char topStack = operatorStack.peek();
                if (tempChar == ')') {
                    while (operatorStack.peek() != '(') {
                        outputQueue.push(String.valueOf(operatorStack.pop()));
                    }
                    operatorStack.pop();
                } else {
                    // Operators of equal or higher precedence are popped first, giving left
                    // associativity: "8-3-1" becomes "8 3 - 1 -" and "2+3*4" becomes "2 3 4 * +".
                    while (tempChar != '(' && topStack != ',' && isNotLowerPrecedence(tempChar, topStack)) {
                        outputQueue.push(String.valueOf(operatorStack.pop()));
                        topStack = operatorStack.peek();
                    }
                    operatorStack.push(tempChar);
                }
                count = 0;
                curIndex = i + 1;
            } else {
                count++;
            }
        }
        // Flushes the number that ends the expression; an expression ending in ')' has none left.
        if (count > 1 || (count == 1 && !isOperator(charArray[curIndex]))) {
            outputQueue.push(new String(charArray, curIndex, count));
        }
        while (operatorStack.peek() != ',') {
            outputQueue.push(String.valueOf(operatorStack.pop()));
        }
    }

    /**
     * Returns true if token is any one of "+-*\/()".
     */
    private boolean isOperator(char token) {
        return ((token == '+') || (token == '-') || (token == '*') || (token == '/') || (token == '(') || (token == ')'));
    }

    public boolean isNotLowerPrecedence(char op1, char op2) {
        // '*' and '/' rank 2, '+' and '-' rank 1, '(' ranks 0 so nothing is popped past an open
        // parenthesis, and the ',' sentinel ranks -1.
        return precedenceTable[op2 - 40] >= precedenceTable[op1 - 40];
    }

    /**
     * 对两个操作数执行四则运算
     */
    private String applyOperator(String v1, String v2, char operator) {
        // Any other operator leaves the result empty, which the later Double.valueOf cannot parse.
        String result = "";
        switch (operator) {
            case '+':
                result = String.valueOf(DecimalMath.add2(v1, v2));
                break;
            case '-':
                result = String.valueOf(DecimalMath.subtract2(v1, v2));
                break;
            case '/':
                result = String.valueOf(DecimalMath.divide2(v1, v2));
                break;
            case '*':
                result = String.valueOf(DecimalMath.multiply2(v1, v2));
                break;
            default:
                break;
        }
        return result;
    }
}
