/*
 * Renders questions whose content is plain markup or JSON carrying an audio source and text, plus
 * the scoring details of the analysis view. For question types 43, 49 and 54, the content JSON is
 * turned into markup strings: an audio paragraph, followed by the text either wrapped in a styled
 * paragraph (43, 49) or left bare (54). renderAnalysis then adds text highlighting, audio players,
 * a numeric score and a spoken-quality summary parsed from a comma-separated appraisal.
 * renderSolution renders the step's raw content with a cached config and shows its audio and
 * score.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;
import cn.cyvorio.homeworkquestion.support.ColoredTextBlock;
import cn.cyvorio.homeworkquestion.support.QuestionTextFactory;
import cn.cyvorio.homeworkquestion.support.TextHighlighter;
import cn.cyvorio.homeworkquestion.widgets.MiniAudioView;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlainQuestionRenderer implements QuestionRenderer {
    /**
     * Picks the markup builder by question type; any other type renders question.content directly.
     * The builders return an empty string when parsing fails.
     */
    @Override
    public void renderQuestion(QuestionData question, QuestionTextView contentView, String cacheKey, View headerView, ViewGroup rootView, View optionsContainer) {
        String markup = question.content;
        if (question.questionType == 43) {
            markup = buildChineseReadMarkup(question);
        } else if (question.questionType == 54) {
            markup = buildAudioTextMarkup(question);
        } else if (question.questionType == 49) {
            markup = buildAudioAndTextMarkup(question);
        }
        // The config is cached under cacheKey, so rendering the same question again reuses its
        // layout.
        contentView.getCachedPageConfig(headerView, cacheKey, markup)
                .setInitFormula(false) // 不需要初始化formula
                .setTextFactory(new QuestionTextFactory() {
                    @Override
                    public TextBlock createTextBlock(PageConfig config, String text) {
                        return new TextBlock(config, text) {
                            @Override
                            protected void drawText(Canvas c, String key, float sx, float sy, Paint paint) {
                                super.drawText(c, key, sx, sy, paint);
                            }
                        };
                    }
                })
                .setTextSize(Dimens.DENSITY * 16)
                .apply();
    }


    /**
     * Uses an uncached config and a ColoredTextBlock factory, then hands the result to
     * TextHighlighter. Every step runs inside one try block, so an exception stops the remaining
     * view updates and is only printed.
     */
    @Override
    public void renderAnalysis(HomeworkQuestion question, String cacheKey, View headerView, View optionsContainer) {
        QuestionTextView questionTv = (QuestionTextView) optionsContainer.findViewById(R.id.question_content);
        MiniAudioView contentFirstAudioTv = (MiniAudioView) optionsContainer.findViewById(R.id.miniAudioView);
        MiniAudioView contentSecondAudioTv = (MiniAudioView) optionsContainer.findViewById(R.id.ch_miniAudioView);
        TextView correctTv = (TextView) optionsContainer.findViewById(R.id.tv_audio_score);
        TextView score = (TextView) optionsContainer.findViewById(R.id.tv_level);
        TextView pingShen = (TextView) optionsContainer.findViewById(R.id.tv_result);

        try {
            String markupText = question.content;
            if (question.questionType == 43) {
                markupText = buildChineseReadMarkup((QuestionData) question);
            } else if (question.questionType == 54) {
                markupText = buildAudioTextMarkup(question);
            } else if (question.questionType == 49) {
                markupText = buildAudioAndTextMarkup(question);
            }
            questionTv.getPageConfig(markupText)
                    .setInitFormula(false) // 不需要初始化formula
                    .setTextFactory(new QuestionTextFactory() {
                        @Override
                        public TextBlock createTextBlock(PageConfig config, String text) {
                            return new ColoredTextBlock(config, text);
                        }
                    })
                    .setTextSize(Dimens.DENSITY * 16)
                    .apply();

            // Highlighting uses question.markup and colorNote. The boolean flag is true for every
            // routeId except "2".
            TextHighlighter.highlight(questionTv,
                    question.markup,
                    !TextUtils.equals("2", question.routeId),
                    question.colorNote);

            String contentFirstAudioStr;
            // Types 43 and 49 play currentAnswer, or originAnswer when currentAnswer is empty.
            // Other types play currentAnswer. Both audio views receive the same source and score.
            if (question.questionType == 43 || question.questionType == 49) {
                contentFirstAudioStr = getAnswerText(question);
            } else {
                contentFirstAudioStr = question.currentAnswer;
            }

            contentFirstAudioTv.setAudio(contentFirstAudioStr,question.score);
            contentSecondAudioTv.setAudio(contentFirstAudioStr,question.score);

            correctTv.setText(question.score + "");
            // A score below 60 gets one colour and 60 or above the other. For example, 59 and 60
            // fall on opposite sides.
            int scoreColor = question.score < 60 ? 0xFFFF5722 : 0xFF00B0FF;
            correctTv.setTextColor(scoreColor);

            // For types 54, 4 and 6 the score label's parent is hidden, not the label itself. Its
            // text and colour are still set below.
            if (question.questionType == 54
                    || question.questionType == 4
                    || question.questionType == 6) {
                setViewVisible(score, View.GONE);
            } else {
                setViewVisible(score, View.VISIBLE);
            }

            score.setText(question.score + "");
            if (question.isRight) {
                score.setTextColor(Color.parseColor("#149dfd"));
            } else {
                score.setTextColor(Color.parseColor("#f93a52"));
            }

            // An empty appraisal hides the summary. Otherwise formatScoreSummary turns it into
            // text, and its parse can throw into the catch below.
            if (TextUtils.isEmpty(question.appraise)) {
                pingShen.setVisibility(View.GONE);
            } else {
                pingShen.setVisibility(View.VISIBLE);
                pingShen.setText(formatScoreSummary(question.appraise));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the step's content unchanged, with no type-specific markup building. The "detail-"
     * prefix keeps this cached layout apart from the answering-screen one.
     */
    @Override
    public void renderSolution(RouteStep step, String cacheKey, View headerView, View optionsContainer) {
        //这里使用缓存key、标明用于解析
        QuestionTextView questionTv = (QuestionTextView) optionsContainer.findViewById(R.id.question_content);
        MiniAudioView contentFirstAudioTv = (MiniAudioView) optionsContainer.findViewById(R.id.miniAudioView);
        TextView correctTv = (TextView) optionsContainer.findViewById(R.id.tv_audio_score);
        try {
            questionTv.getCachedPageConfig(headerView, ("detail-" + cacheKey), step.content)
                    .setInitFormula(false) // 不需要初始化formula
                    .setTextFactory(new QuestionTextFactory() {
                        @Override
                        public TextBlock createTextBlock(PageConfig config, String text) {
                            return new TextBlock(config, text) {
                                @Override
                                protected void drawText(Canvas c, String key, float sx, float sy, Paint paint) {
                                    super.drawText(c, key, sx, sy, paint);
                                }
                            };
                        }
                    })
                    .setTextSize(Dimens.DENSITY * 16)
                    .apply();
            // The solution view has a single audio view, filled with the step's current answer
            // through setData.
            contentFirstAudioTv.setData(step.currentAnswer);
            correctTv.setText(step.score + "");
            int scoreColor = step.score < 60 ? 0xFFFF5722 : 0xFF00B0FF;
            correctTv.setTextColor(scoreColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the visibility of the view's parent, so all siblings in that parent are shown or
     * hidden together. Nothing happens when the parent is not a View, for example when it is null.
     */
    private void setViewVisible(View view, int visible){
        try {
            ViewParent parent = view.getParent();
            if(parent instanceof View) {
                ((View) parent).setVisibility(visible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an appraisal such as "85,70,40" into a three-part summary using one level word per
     * part: here 优秀, 良好 and 较低, in the order 准确度, 完整度, 流利度.
     */
    public static String formatScoreSummary(String score) {
        StringBuffer buffer = new StringBuffer();
        // An empty appraisal, or one that does not split into exactly three parts, yields the
        // fixed all-较低 summary.
        if (TextUtils.isEmpty(score)) {
            buffer.append("准确度较低").append("，")
                    .append("完整度较低").append("，")
                    .append("流利度较低");
            return buffer.toString();
        }
        // Splits on the ASCII comma, while the output is joined with full-width commas. A part
        // with spaces, such as " 70", reaches Integer.valueOf unchanged.
        String[] splits = score.split(",");
        if (splits == null || splits.length != 3) {
            buffer.append("准确度较低").append("，")
                    .append("完整度较低").append("，")
                    .append("流利度较低");
            return buffer.toString();
        }
        buffer.append("准确度").append(scoreLevel(splits[0])).append("，")
                .append("完整度").append(scoreLevel(splits[1])).append("，")
                .append("流利度").append(scoreLevel(splits[2]));
        return buffer.toString();
    }

    /**
     * Maps a numeric string to a level: above 79 is 优秀, 57 to 79 is 良好, and 56 or lower is 较低. For
     * example, 80 gives 优秀, 79 gives 良好 and 56 gives 较低.
     */
    private static String scoreLevel(String score) {
        // Integer.valueOf throws NumberFormatException on any non-integer text, and it reaches the
        // caller.
        int value = Integer.valueOf(score);
        if (value > 79) {
            return "优秀";
        } else if (56 < value && value <= 79) {
            return "良好";
        } else {
            return "较低";
        }
    }

    /**
     * Reads content as JSON and takes its chinese_read object. From the verses entry it builds an
     * audio paragraph followed by a styled paragraph holding the verse text.
     */
    private String buildChineseReadMarkup(QuestionData question) {
        String markup = "";
        if (question.questionType == 43 ) {
            try {
                JSONObject object = new JSONObject(question.content);
                object = object.optJSONObject("chinese_read");
                JSONArray versesArray = object.optJSONArray("verses");
                // When verses is a non-empty array, only its first verse is used. An empty array
                // leaves markup as "" and returns it.
                if (versesArray != null && versesArray.length() != 0) {
                    JSONObject verseObject = versesArray.optJSONObject(0);
                    markup = verseObject.optString("text");
                    String audioMarkup = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":\"" +
                            verseObject.optString("audio") + "\"}##{\"type\":\"para_end\"}#";

                    String textMarkup = "#{\"type\":\"para_begin\",\"style\":\"chinetext\",\"size\":34,\"align\": \"left\",\"color\":" + "\"#333333" + "\"}#" + markup +
                            "#{\"type\":\"para_end\"}#";
                    markup = audioMarkup + textMarkup;
                } else if (versesArray == null){
                    JSONObject verseObject = object.optJSONObject("verses");
                    markup = verseObject.optString("text");
                    String audioMarkup = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":\"" +
                            verseObject.optString("audio") + "\"}##{\"type\":\"para_end\"}#";
                    String textMarkup = "#{\"type\":\"para_begin\",\"style\":\"chinetext\",\"size\":34,\"align\": \"left\",\"color\":" + "\"#333333" + "\"}#" + markup +
                            "#{\"type\":\"para_end\"}#";
                    markup = audioMarkup + textMarkup;
                }
                return markup;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when the type is not 43 or the content fails to parse as JSON.
        return "";
    }

    /**
     * Unlike the other builders, this one appends the text field bare after the audio paragraph,
     * with no styled paragraph around it.
     */
    private String buildAudioTextMarkup(QuestionData question) {
        if (question.questionType == 54) {
            try {
                JSONObject contentObj = new JSONObject(question.content);
                String resContent = contentObj.optString("text");
                String audioMarkup = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":\"" +
                        contentObj.optString("audio") + "\"}##{\"type\":\"para_end\"}#";
                return audioMarkup + resContent;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Builds the same audio-then-styled-text markup as a single-verse read, but takes text and
     * audio from the top level of the content JSON.
     */
    private String buildAudioAndTextMarkup(QuestionData question) {
        String result = "";
        if (question.questionType == 49) {
            try {
                JSONObject contentObj = new JSONObject(question.content);
                String resContent = contentObj.optString("text");
                String audioMarkup = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":\"" +
                        contentObj.optString("audio") + "\"}##{\"type\":\"para_end\"}#";
                String textMarkup = "#{\"type\":\"para_begin\",\"style\":\"chinetext\",\"size\":34,\"align\": \"left\",\"color\":" + "\"#333333" + "\"}#" + resContent +
                        "#{\"type\":\"para_end\"}#";
                result = audioMarkup + textMarkup;
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns currentAnswer, or originAnswer when currentAnswer is empty, for types 43 and 49.
     * Every other type gets an empty string.
     */
    private String getAnswerText(HomeworkQuestion question) {
        String res = "";
        if (question.questionType == 43 || question.questionType == 49 ) {
            if (TextUtils.isEmpty(question.currentAnswer)) {
                return question.originAnswer;
            } else {
                return question.currentAnswer;
            }
        }
        return res;
    }
}
