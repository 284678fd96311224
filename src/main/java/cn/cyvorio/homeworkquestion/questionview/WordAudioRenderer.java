/*
 * Renders read-aloud word questions. The question view builds one page of paragraph markup holding
 * an audio clip, the word and its phonetic spelling. The analysis and solution views instead put
 * only the audio into the page. They show the word and phonetic text on separate TextViews,
 * coloured by score, along with a level label and the recorded answer. WordDetail parses the
 * question text into these fields. colorForScore and levelLabel turn each score into a colour and
 * a label. Per-syllable scores, when present, colour the matching stretches of the phonetic text.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;
import cn.cyvorio.homeworkquestion.model.WordDetail;
import cn.cyvorio.homeworkquestion.support.PinyinNormalizer;
import cn.cyvorio.homeworkquestion.support.QuestionTextFactory;
import cn.cyvorio.homeworkquestion.widgets.MiniAudioView;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.framework.http.RequestParam;
import com.cyvorio.base.coretext.QuestionTextView;

public class WordAudioRenderer implements QuestionRenderer {

	/**
	 * 跟读题显示方式
	 */
	@Override
	public void renderQuestion(QuestionData data, QuestionTextView questionView, String blankId,
			View view, ViewGroup listView, View child) {
		
		// The page is built in this order: an audio paragraph, the word at size 34 in #333333,
		// then the phonetic spelling at size 24 in #9d9ea1, all left-aligned. Each segment wraps
		// its content in para_begin and para_end markers.
		WordDetail wordDetail = new WordDetail();
		wordDetail.parse(data.questionText);
		String audioJson = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":\""+wordDetail.audioUrl+"\"}##{\"type\":\"para_end\"}#";
		String wordJson = "#{\"type\":\"para_begin\",\"style\":\"chinetext\",\"size\":34,\"align\": \"left\",\"color\":\"#333333\"}#"+wordDetail.initial+"#{\"type\":\"para_end\"}#";
		String spellJson = "#{\"type\":\"para_begin\",\"style\":\"chinetext\",\"size\":24,\"align\": \"left\",\"color\":\"#9d9ea1\"}#"+wordDetail.phonetic+"#{\"type\":\"para_end\"}#";
		
		StringBuffer wordStringBuffer = new StringBuffer();
		wordStringBuffer.append(audioJson).append(wordJson).append(spellJson);
		
		
		// The custom blocks only delegate drawText to TextBlock, so text is drawn as a default
		// block draws it.
		questionView.getPageConfig(view, blankId, wordStringBuffer.toString()).setEditable(false).setTextFactory(new QuestionTextFactory() {
			@Override
			public TextBlock createTextBlock(PageConfig config, String json) {
				return new TextBlock(config,json){
					@Override
					protected void drawText(Canvas canvas, String text,
							float x, float y, Paint paint) {
						super.drawText(canvas, text, x, y, paint);
						
					}
				};
			}
		}).commit();
	}

	/**
	 * 跟读题显示解析
	 */
	@Override
	public void renderAnalysis(HomeworkQuestion question, String blankId,
			View view, View child) {
		
		// Views are looked up in child, while view is what getPageConfig receives. By id,
		// word_content receives the word and word_spell receives the phonetic text.
		QuestionTextView questionTextView = (QuestionTextView) child.findViewById(R.id.question_content);
		MiniAudioView miniAudioView = (MiniAudioView) child.findViewById(R.id.miniAudioView);
		TextView wordInitial = (TextView) child.findViewById(R.id.word_spell);
		TextView wordSpell = (TextView) child.findViewById(R.id.word_content);
		TextView tvAudioScore = (TextView) child.findViewById(R.id.tv_audio_score);
		
		WordDetail wordDetail = new WordDetail();
		wordDetail.parse(question.questionText);
		// Unlike renderSolution, the parsed detail is also filled from the homework question
		// before its score and answer are read.
		wordDetail.fillFromQuestion(question);

		// Only the audio paragraph goes into the page; the word and phonetic text go to plain
		// TextViews.
		String audioJson = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":\""+wordDetail.audioUrl+"\"}##{\"type\":\"para_end\"}#";
		questionTextView.getPageConfig(view, blankId, audioJson).commit();
		
		wordSpell.setText(wordDetail.initial);
		wordSpell.setTextColor(colorForScore(wordDetail.score));
		tvAudioScore.setText(levelLabel(wordDetail.score));
		tvAudioScore.setTextColor(colorForScore(wordDetail.score));
		
		// Span offsets come from the tone-free copy but are set on the original phonetic text, and
		// only the first occurrence of each key is coloured. Each value must be a decimal integer,
		// or Integer.parseInt throws out of this method. For example, a key found with value "45"
		// colours that stretch #fd5464.
		if (wordDetail.spellScores != null) {
			SpannableString spannableString = new SpannableString(wordDetail.phonetic);
			String phonetic = PinyinNormalizer.getInstance().removeTones(wordDetail.phonetic);
			for (int i = 0; i < wordDetail.spellScores.size(); i++) {
				RequestParam spellScore = wordDetail.spellScores.get(i);
				String key = spellScore.getName();
				int score = Integer.parseInt(spellScore.getValue());
				if (phonetic.contains(key)) {
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorForScore(score));
					spannableString.setSpan(foregroundColorSpan, phonetic.indexOf(key), phonetic.indexOf(key)+key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			wordInitial.setText(spannableString);
		}else {
			wordInitial.setText(wordDetail.phonetic);
		}
		
		// The analysis view gives the audio widget only the recorded answer.
		miniAudioView.setData(wordDetail.answer);
		
	}

	/**
	 * Mirrors renderAnalysis for a route step, but without filling from a question, so the colour
	 * and label use the score parsed from the question text. The audio widget also receives the
	 * step's own score.
	 */
	@Override
	public void renderSolution(RouteStep routeStep, String blankId, View view,
			View child) {
		QuestionTextView questionTextView = (QuestionTextView) child.findViewById(R.id.question_content);
		MiniAudioView miniAudioView = (MiniAudioView) child.findViewById(R.id.miniAudioView);
		TextView wordInitial = (TextView) child.findViewById(R.id.word_spell);
		TextView wordSpell = (TextView) child.findViewById(R.id.word_content);
		TextView tvAudioScore = (TextView) child.findViewById(R.id.tv_audio_score);
		
		WordDetail wordDetail = new WordDetail();
		wordDetail.parse(routeStep.questionText);

		String audioJson = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":\""+wordDetail.audioUrl+"\"}##{\"type\":\"para_end\"}#";
		questionTextView.getPageConfig(view, blankId, audioJson).commit();
		
		wordSpell.setText(wordDetail.initial);
		wordSpell.setTextColor(colorForScore(wordDetail.score));
		tvAudioScore.setText(levelLabel(wordDetail.score));
		tvAudioScore.setTextColor(colorForScore(wordDetail.score));
		
		if (wordDetail.spellScores != null) {
			SpannableString spannableString = new SpannableString(wordDetail.phonetic);
			String phonetic = PinyinNormalizer.getInstance().removeTones(wordDetail.phonetic);
			for (int i = 0; i < wordDetail.spellScores.size(); i++) {
				RequestParam spellScore = wordDetail.spellScores.get(i);
				String key = spellScore.getName();
				int score = Integer.parseInt(spellScore.getValue());
				if (phonetic.contains(key)) {
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorForScore(score));
					spannableString.setSpan(foregroundColorSpan, phonetic.indexOf(key), phonetic.indexOf(key)+key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			wordInitial.setText(spannableString);
		}else {
			wordInitial.setText(wordDetail.phonetic);
		}
		
		miniAudioView.setAudio(wordDetail.answer,routeStep.score);
		
	}
	
	/**
	 * Above 80 is blue, below 55 is red, and 55 to 80 is dark grey. So 81 gives #00b0ff, 80 and 55
	 * give #262626, and 54 gives #fd5464.
	 */
	public int colorForScore(int score) {
        return score > 80 ? Color.parseColor("#00b0ff") : (score < 55 ? Color.parseColor("#fd5464") : Color.parseColor("#262626"));
    }
	
	/**
	 * Four bands: above 90, 81 to 90, 56 to 80, and 55 or below. At 55 the bands differ from
	 * colorForScore: that score gets the lowest label but the dark grey colour.
	 */
	public static String levelLabel(int score) {
        return score > 90 ? "优秀" : (score > 80 && score <= 90 ? "良好" : (score > 55 && score <= 80 ? "达标" : "未达标"));
    }

}
