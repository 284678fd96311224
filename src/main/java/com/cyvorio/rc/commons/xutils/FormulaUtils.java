/*
 * Builds the option list for a question and rewrites formula text into plain arithmetic that
 * FractionCalculator can evaluate. buildOptions first marks candidates as selected, then clears
 * that mark for the correct path, for duplicates, for candidates whose expanded value differs from
 * the last answer, and for the final option when exp has an operator. expandFormula replaces each
 * #{...}# JSON segment with the bracketed expression produced by parseJsonFormula, which relies on
 * isPlainToken to decide whether a braced part needs its own parentheses.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.cyvorio.rc.commons.player.question.OptionHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class FormulaUtils {

    /**
     * 生成选择
     *
     * @param hCandidates 候选答案
     * @param hAnswers 所有答案
     * @param path 正确答案
     * @param exp 题目答案
     * @return 返回选项
     */
    public static List<OptionHolder.OptionValue> buildOptions(List<String> hCandidates, List<String> hAnswers, String path, String exp) {

        List<OptionHolder.OptionValue> ops = new ArrayList<OptionHolder.OptionValue>();

        // Null or empty candidate or answer lists give an empty list; hAnswers must be non-empty
        // because its last element is read below.
        if (hCandidates == null || hCandidates.size() <= 0 || hAnswers == null
                || hAnswers.size() <= 0) {
            return ops;
        }

        // A single candidate is returned unselected and skips every filter below.
        if (hCandidates.size() < 2) {
            for (int i = 0; i < hCandidates.size(); i++) {
                OptionHolder.OptionValue option = new OptionHolder.OptionValue();
                option.value = hCandidates.get(i);
                option.selected = false;
                ops.add(option);
            }
        } else {
            // Before the path is met, each non-matching candidate is marked selected; the first
            // candidate equal to path stays unselected, and so does every later one.
            boolean isPathFind = false;
            for (int k = 0; k < hCandidates.size(); k++) {
                OptionHolder.OptionValue option = new OptionHolder.OptionValue();
                option.value = hCandidates.get(k);

                if (isPathFind) {
                    option.selected = false;
                } else {
                    if (option.value.equals(path)) { // 正确答案不显示
                        option.selected = false;
                        isPathFind = true;
                    } else {
                        option.selected = true;
                    }
                    //首个选项不含运算符时同样视为已找到
                    if (k == 0) {
                        //调用一个加减乘除判断
                        if (!option.value.contains("+") && !option.value.contains("-")
                                && !option.value.contains("")
                                && !option.value.contains("")) {
                            // The first candidate, when it passes the operator test, is treated
                            // like a path match and ends the marking.
                            option.selected = false;
                            isPathFind = true;
                        }
                    }
                }
                ops.add(option);
            }
            //去除重复项
            boolean isSameFind = false;
            // Once any option equals a later one, isSameFind stays true and each remaining outer
            // pass clears its option, so every option from that one up to the second-to-last loses
            // its mark and the last is never touched; for example a,b,a,c clears the first three
            // and leaves c as it was.
            for (int j = 0; j < ops.size() - 1; j++) {
                String key = ops.get(j).value;
                for (int m = j + 1; m < ops.size(); m++) {
                    if (isSameFind) {
                        ops.get(j).selected = false;
                    } else {
                        String val = ops.get(m).value;
                        if (TextUtils.equals(key, val)) {
                            ops.get(j).selected = false;
                            isSameFind = true;
                        }
                    }
                }
            }

            //去除不符合条件的
            String qEx = hAnswers.get(hAnswers.size() - 1);
            // Each option is compared by value with the last answer, both expanded and evaluated;
            // calculate returns an empty string on failure, so two unevaluable strings count as
            // equal and the option keeps its mark.
            for (int s = 0; s < ops.size(); s++) {
                String ss = FractionCalculator.calculate(expandFormula(ops.get(s).value));
                String eanswer = FractionCalculator.calculate(expandFormula(qEx));
                 if (!TextUtils.equals(ss, eanswer)) {
                     ops.get(s).selected = false;
                 }
            }

            // The last option loses its mark when exp itself contains an operator.
            if (FractionCalculator.hasOperator(exp)) {
                ops.get(ops.size() - 1).selected = false;
            }
        }
        return ops;
    }

    /**
     * 将含 #{...}# 片段的公式展开为可计算的表达式
     */
    public static String expandFormula(String strFormula) {
        // Null or empty input yields an empty string.
        if (!TextUtils.isEmpty(strFormula)) {
            //去掉转义符
            String format = strFormula;
            // Escaped \# is unescaped before the #{ and }# markers are searched.
            while (format.contains("\\#")) {
                format = format.replace("\\#", "#");
            }
            String expand = "";
            while (!TextUtils.isEmpty(format)) {
                boolean greatRemove = false;
                if (format.contains("#{") && format.contains("}#")) {
                    int pos0 = format.indexOf("#{");
                    // Text before a #{ segment is copied; if it ends in digits, those digits
                    // become a whole part added to the segment, so 2#{...}# becomes (2+F), where F
                    // is the parsed segment and the closing ")" is appended after it.
                    if (pos0 != 0) {
                        expand += format.substring(0, pos0);
                        String temp = expand.substring(expand.length() - 1, expand.length());
                        if (temp.charAt(0) >= '0' && temp.charAt(0) <= '9') {
                            String deltStr = "";
                            for (int j = expand.length() - 1; j >= 0; j--) {
                                char ch = expand.charAt(j);
                                if (ch >= '0' && ch <= '9') {
                                    deltStr += ch;
                                } else {
                                    break;
                                }
                            }
                            String reverseStr = new StringBuffer(deltStr).reverse().toString();
                            int index = expand.lastIndexOf(reverseStr);
                            if (index >= 0) {
                                String pre = expand.substring(0, index);
                                expand = pre + "(" + reverseStr + "+";
                                greatRemove = true;
                            }
                        }

                        format = format.substring(pos0, format.length());
                        int pos1 = format.indexOf("}#");
                        // The segment runs up to the first }# after #{, markers included, and is
                        // handed whole to parseJsonFormula.
                        String strJson = format.substring(0, pos1 + 2);
                        String contentStr = parseJsonFormula(strJson);
                        expand += contentStr;
                        if (greatRemove) {
                            expand += ")";
                        }
                        format = format.substring(pos1 + 2, format.length());
                    } else {
                        int pos1 = format.indexOf("}#");
                        String strJson = format.substring(0, pos1 + 2);
                        String contentStr = parseJsonFormula(strJson);
                        expand += contentStr;
                        format = format.substring(pos1 + 2, format.length());
                    }
                } else {
                    // Text after the last segment is copied unchanged and ends the loop.
                    expand += format;
                    break;
                }
            }
            StringBuffer sb = new StringBuffer();
            // Splitting on ( and rejoining inserts * wherever a digit is directly followed by (,
            // so 3(1/2) becomes 3*(1/2).
            String[] strs = expand.split("\\(");
            for (int i = 0; i < strs.length; i++) {
                String item = strs[i];
                sb.append(item);
                if (i != strs.length - 1) {
                    if (item.length() > 0 && item.charAt(item.length() - 1) >= '0' && item.charAt(item.length() - 1) <= '9') {
                        sb.append("*");
                    }
                    sb.append("(");
                }
            }
            //单个除法且只有一层括号时去掉最外层括号
            expand = sb.toString();
            String[] expands = expand.split("/");
            // An expression with one /, a single pair of outer parentheses and no inner ones loses
            // those parentheses, so (1/3) becomes 1/3.
            if (expands.length == 2 && expand.charAt(0) == '(' && expand.charAt(expand.length() - 1) == ')'
                    && expand.indexOf("(") == expand.lastIndexOf("(")) {
                expand = expand.substring(1, expand.length() - 1);
            }
            return expand;
        }
        return "";
    }

    public static String parseJsonFormula(String strFormula) {
        // The #{ and }# markers become plain braces so the segment parses as JSON.
        String format = strFormula;
        while (format.contains("#{")) {
            format = format.replace("#{", "{");
        }
        while (format.contains("}#")) {
            format = format.replace("}#", "}");
        }
        String expand = "(";
        String leftStr = "";
        try {
            JSONObject jsonObject = new JSONObject(format);
            String type = jsonObject.optString("type");
            // Only content is used; malformed JSON leaves it empty, and the method then returns
            // ().
            leftStr = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int count = 0;
        // Each {x} group of content is appended in turn with / placed before the second, so {a}{b}
        // yields (a/b); each part stays bare when isPlainToken accepts it and is wrapped in its
        // own parentheses otherwise.
        while (!TextUtils.isEmpty(leftStr)) {
            if (leftStr.contains("{") && leftStr.contains("}")) {
                int pos0 = leftStr.indexOf("{");
                count++;
                // Text before the next { is skipped, and a part ends at the first } after it.
                if (pos0 != 0) {
                    leftStr = leftStr.substring(pos0, leftStr.length());
                    int pos1 = leftStr.indexOf("}");
                    String content = leftStr.substring(1, pos1);
                    if (count == 2) {
                        expand += "/";
                    }
                    if (isPlainToken(content)) {
                        expand += content;
                    } else {
                        expand += "(" + content + ")";
                    }
                    if (pos1 < leftStr.length()) {
                        leftStr = leftStr.substring(pos1 + 1, leftStr.length());
                    } else {
                        leftStr = "";
                    }
                } else {

                    int pos1 = leftStr.indexOf("}");
                    String content = leftStr.substring(1, pos1);
                    if (count == 2) {
                        expand += "/";
                    }
                    if (isPlainToken(content)) {
                        expand += content;
                    } else {
                        expand += "(" + content + ")";
                    }
                    if (pos1 < leftStr.length()) {
                        leftStr = leftStr.substring(pos1 + 1, leftStr.length());
                    } else {
                        leftStr = "";
                    }
                }
            } else {
                break;
            }
        }
        expand += ")";
        return expand;
    }
    /**
     * 判断内容是否可不加括号直接拼接
     */
    public static boolean isPlainToken(String token) {
        // Pattern.matches needs the whole token to match reg.
        String reg = "";
        return Pattern.matches(reg, token);
    }
}
