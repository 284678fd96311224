/*
 * Turns option strings into Candidate objects and decides which ones stay lit (selected). Null or
 * empty options or answers give an empty list, and a single option comes back unlit. With two or
 * more options, one pass lights the options that come before the first one equal to the user's
 * choice. Three later passes then only clear flags: after a repeated option, when an option's
 * computed value differs from the last answer, and when the last option's text differs from that
 * answer.
 */
package cn.cyvorio.homeworkquestion.support;

import java.util.ArrayList;
import java.util.List;

public class AnswerCandidates {
    public static List<Candidate> buildCandidates(
            List<String> data, List<String> answers, String userChoice) {
        List<Candidate> dataSet = new ArrayList<>();
        if (data != null && data.size() > 0) {
            if (answers != null && answers.size() > 0) {
                if (data.size() < 2) {
                    //如果只有1个选项，显示正常
                    for (int i = 0; i < data.size(); i++) {
                        Candidate candidate = new Candidate();
                        candidate.text = data.get(i);
                        candidate.selected = false;
                        dataSet.add(candidate);
                    }
                } else {
                    //有两个以上的选项时

                    //1.选项默认亮起，用户选择的第一个选项及其后的选项变灰
                    boolean b = false;
                    // Once b is set by the option equal to userChoice, that option and all later
                    // ones stay unlit; when no option matches, all are lit.
                    for (int i = 0; i < data.size(); i++) {
                        Candidate candidate = new Candidate();
                        candidate.text = data.get(i);
                        if (b) {
                            candidate.selected = false;
                        } else {
                            //默认所有选项都是常亮状态
                            if (candidate.text.equals(userChoice)) {
                                candidate.selected = false;
                                b = true;
                            } else {
                                candidate.selected = true;
                            }
                        }
                        dataSet.add(candidate);
                    }

                    //2.出现重复选项后，该选项及之后的选项变灰
                    b = false;
                    String selectStr;
                    Candidate candidate1;
                    // The outer loop stops before the last index, so the last option is left to
                    // the final check below; after the first option that reappears later, every
                    // following option is cleared.
                    for (int i = 0; i < dataSet.size() - 1; i++) {
                        selectStr = dataSet.get(i).text;
                        for (int j = i + 1; j < dataSet.size(); j++) {
                            if (b) {
                                dataSet.get(i).selected = false;
                            } else {
                                if (selectStr.equals(dataSet.get(j).text)) {
                                    dataSet.get(i).selected = false;
                                    b = true;
                                    break;
                                }
                            }
                        }
                    }

                    //3.答案不符合的选项不常亮，各选项与答案进行比较，不符合的去掉常亮
                    for (int i = 0; i < dataSet.size(); i++) {
                        selectStr = dataSet.get(i).text;
                        // "3+4" gives 7.0 and compares as "7", while "1/4" compares as "0.25"; an
                        // option that cannot be evaluated gives NaN, which casts to 0 and so
                        // compares as "0".
                        double d = ExpressionEvaluator.evaluate(selectStr);
                        int intd = (int)d;
                        if(d > intd) {
                            selectStr = ""+ d;
                        } else {
                            selectStr = ""+ intd;
                        }
                        // Only the last entry of answers is used.
                        if (!selectStr.equals(answers.get(answers.size() - 1))) {
                            dataSet.get(i).selected = false;
                        }
                    }

                    //4.最后一个选项与答案不符时变灰
                    if(!dataSet.get(dataSet.size()-1).text.equals(answers.get(answers.size() - 1))){
                        // The last option is compared by its raw text, without evaluation.
                        dataSet.get(dataSet.size()-1).selected = false;
                    }
                }
            }
        }
        return dataSet;
    }

    public static class Candidate {
        public String text;
        public boolean selected;
    }
}
