/*
 * Models a homework unit's detail response. parse turns "data.list" into QuestionSection objects,
 * each of which turns its "questionList" into HomeworkQuestion objects, and sets hasSpecialSection
 * when any section holds a question of type 4 or 6. HomeworkQuestion reads one question's answers,
 * options and marking note, and parses answer strings into AnswerItem lists only for the
 * choice-like types in its switch. AnsweredQuestion treats "answer" as the submitted answer and
 * blanks it when it holds no real choice or content. The static helpers each read one key out of a
 * question's JSON content string.
 */
package cn.cyvorio.homeworkquestion.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.security.HashUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业单元详情
 * 
 */
public class HomeworkDetail extends NetResult {

	/**
	 * Stays null when "data" has no non-empty "list".
	 */
	public List<QuestionSection> sections;
	public boolean hasSpecialSection;

	@Override
	public void parse(JSONObject response) {
		super.parse(response);

		JSONObject data = response.optJSONObject("data");
		if (data != null && data.has("list")) {
			JSONArray list = data.optJSONArray("list");
			if (list == null || list.length() <= 0) {
				return;
			}
			for (int i = 0; i < list.length(); i++) {
				sections = new ArrayList<HomeworkDetail.QuestionSection>();
				for (int j = 0; j < list.length(); j++) {
					JSONObject item = list.optJSONObject(j);
					QuestionSection section = new QuestionSection(item);
					sections.add(section);
					if (section.hasSpecialQuestion) {
						hasSpecialSection = true;
					}
				}
			}
		}
	}

	// 图片路径
	public static String parseImage(String questionContent) {
		// Returns "" for empty input, for malformed JSON (after printing the trace) or for a
		// missing "img" key, so callers never get null.
		try {
			if (TextUtils.isEmpty(questionContent)) {
				return "";
			}

			JSONObject json = new JSONObject(questionContent);
			String imgUrl = json.optString("img");
			return imgUrl;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	// 英文(句子)
	public static String parseEnglishText(String questionContent) {
		// Same contract as parseImage, reading "english_text".
		try {
			if (TextUtils.isEmpty(questionContent)) {
				return "";
			}

			JSONObject json = new JSONObject(questionContent);
			String text = json.optString("english_text");
			return text;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	// 英文音频
	public static String parseEnglishAudio(String questionContent) {
		// Same contract as parseImage, reading "english_audio".
		try {
			if (TextUtils.isEmpty(questionContent)) {
				return "";
			}

			JSONObject json = new JSONObject(questionContent);
			String audio = json.optString("english_audio");
			return audio;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
     * 题目类 
     */
	public static class HomeworkQuestion extends QuestionData implements Serializable {

		public static final int[] QUESTION_TYPES = new int[] { 0, 1, 2, 3, 4, 5, 6, 11, 12, 15 };

		public String originAnswer; // 原始答案
		public String currentAnswer; // 改正答案
		public boolean isRight; // 是否回答正确
		public int hasParent;

		public int score; // 作业得分
		public int pageNo; // 分页序号
		public int sortOrder;
		public double studentScore; // 学生得分
		public int redoTimes; // 重做次数
		public String questionScore;
		public String answer;
		public int questionNo; // 题序号
		public String colorNote; // 批改标记
		public String appraise; // 评价语
		public String paperQuestionNo;
		public int subIndex;

		public String itemTag; // 部分小题用的标记

		public String routeId = "0";//分支ID

		// 分支数据
		public QuestionRoute routeInfo;
		// 作业信息
		public Homework homework;
		// 额外的说明
		public String extraNote;

		public ArrayList<String> optionList; // 需要显示的答案列表

		// 答案图片
		public String rightAnswerImage;
		public String originAnswerImage;
		public String currentAnswerImage;
		/**
		 * rightItems and firstItems end up as the very same lists as parsedRightAnswer and
		 * parsedOriginAnswer, so a change to one shows in the other.
		 */
		public ArrayList<AnswerItem> rightItems;
		public ArrayList<AnswerItem> firstItems;
		public boolean upperCaseAnswers;

		/**
		 * Stays null unless "spellScore" holds a non-empty JSON array; each entry pairs its "char"
		 * with its "score".
		 */
		public List<RequestParam> spellScores; // 汉字拼音的答案

		public HomeworkQuestion() {
		}

		public HomeworkQuestion(JSONObject item) {
			if (item != null) {
				questionId = item.optString("questionId");
				// -3 marks a missing type, which matches none of the answer-parsing cases below.
				questionType = item.optInt("questionType", -3);
				question = item.optString("question");

				shortQuestion = item.optString("shortQuestion");

				rightAnswer = item.optString("rightAnswer");
				originAnswer = item.optString("originAnswer");
				currentAnswer = item.optString("currentAnswer");
				// Only the exact string "Y" counts as right.
				isRight = TextUtils.equals(item.optString("isRight"), "Y");
				score = item.optInt("score");
				studentScore = item.optDouble("studentScore");
				redoTimes = item.optInt("redoTimes");
				questionScore = item.optString("questionScore");
				answer = item.optString("answer");
				questionNo = item.optInt("questionNo");

				appraise = item.optString("appraise");
				// parseColorNote returns "" when the note lacks the expected hash prefix; the
				// fallback below then keeps the raw note.
				colorNote = parseColorNote(item.optString("colorNote"), shortQuestion);
				paperQuestionNo = item.optString("paperQuestionNo");
				
				hasParent = item.optInt("hasParent");

				if (TextUtils.isEmpty(colorNote)) {
					colorNote = item.optString("colorNote");
				}
				if (item.has("spellScore")) {
					try {
						// The value is read as a string holding JSON, not as a nested array; a
						// parse failure prints the trace and leaves spellScores null.
						JSONArray arr = new JSONArray(item.optString("spellScore"));
						if (arr != null && arr.length() > 0) {
							spellScores = new ArrayList<RequestParam>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								spellScores.add(new RequestParam(obj.optString("char"), obj.optString("score")));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				questionItems = new ArrayList<OptionItem>();
				JSONArray opts = item.optJSONArray("questionItem");
				if (opts != null && opts.length() > 0) {
					for (int i = 0; i < opts.length(); i++) {
						OptionItem optionItem = new OptionItem();
						// Each option accepts either "code"/"item" or "itemCode"/"questionItem";
						// when both keys of a kind exist, "code" and "item" win.
						if (opts.optJSONObject(i).has("code")) {
							optionItem.code = opts.optJSONObject(i).optString("code");
						} else {
							optionItem.code = opts.optJSONObject(i).optString("itemCode");
						}
						if (opts.optJSONObject(i).has("item")) {
							optionItem.item = opts.optJSONObject(i).optString("item");
						} else {
							optionItem.item = opts.optJSONObject(i).optString("questionItem");
						}

						questionItems.add(optionItem);
					}
				}

				// 解析答案项
				switch (questionType) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 11:
				case 16:
				case 23:
				case 24:
				case 26:
				case 28:
				case 63:
				case 64:
					// Only these types get parsed AnswerItem lists here; for other types the
					// parsed fields are not set by this constructor.
					parsedRightAnswer = parseAnswer(rightAnswer);
					parsedOriginAnswer = parseAnswer(originAnswer);
					parsedCurrentAnswer = parseAnswer(currentAnswer);
					break;
				}
				fillViewFields();
				rightItems = parsedRightAnswer;
				firstItems = parsedOriginAnswer;
			}
		}

		public static String parseImage(String questionContent) {
			return HomeworkDetail.parseImage(questionContent);
		}

		/**
		 * Expects the note to start with the 32-character hash of shortQuestion, and returns the
		 * rest when that prefix matches. Example: a 40-character note whose first 32 characters
		 * equal the hash yields its last 8 characters. A note whose trimmed length is 32 or less,
		 * or an empty shortQuestion, yields "".
		 */
		public static String parseColorNote(String colorNote, String shortQuestion) {
			String ret = "";
			if (!TextUtils.isEmpty(colorNote) && colorNote.trim().length() > 32 && !TextUtils.isEmpty(shortQuestion)) {
				// Line breaks are removed from shortQuestion before it is hashed.
				shortQuestion = Pattern.compile("\r|\n").matcher(shortQuestion).replaceAll("");
				String qstr = HashUtils.hash(shortQuestion);
				if (colorNote.startsWith(qstr)) {
					// The trim serves only the length test; the substring is cut from the
					// untrimmed note.
					ret = colorNote.substring(32);
				}
			}

			return ret;
		}

	}

	/**
	 * 已提交的题目类
	 * 
	 */
	public static class AnsweredQuestion extends HomeworkQuestion implements Serializable {

		public ArrayList<AnswerItem> choices;
		public boolean isCorrect;

		public AnsweredQuestion() {
		}

		public AnsweredQuestion(JSONObject item) {
			super(item);

			// The submitted answer is treated as the first attempt: the redo count becomes zero
			// and originAnswer is taken from "answer".
			redoTimes = 0;
			originAnswer = answer;
			isCorrect = isRight;

			// 解析答案项
			switch (questionType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 11:
			case 16:
			case 23:
			case 24:
			case 26:
			case 28:
			case 63:
			case 64:
				// choices stays null for types outside this list, and that null then replaces the
				// parsedOriginAnswer set by the super constructor.
				choices = parseAnswer(answer);
				break;
			}
			parsedOriginAnswer = choices;
			// 空的选择题返回内容也需要清空
			try {
				// The clearing below runs after choices is parsed, so choices still reflects the
				// original string.
				if (!TextUtils.isEmpty(answer)) {
					// For these types, the answer counts as empty when no element has a non-empty
					// "choice"; for example, [{"choice":""},{"choice":""}] becomes "".
					if (questionType == 1
							|| questionType == 63
							|| questionType == 24) {
						JSONArray arr = new JSONArray(answer);
						boolean isEmpty = true;
						for (int i = 0; i < arr.length(); i++) {
							if (!TextUtils.isEmpty(arr.getJSONObject(i).optString("choice"))) {
								isEmpty = false;
								break;
							}
						}
						answer = isEmpty ? "" : answer;
					} else if (questionType == 16) {
						JSONArray arr = new JSONArray(answer);
						boolean isEmpty = true;
						for (int i = 0; i < arr.length(); i++) {
							if (!TextUtils.isEmpty(arr.getJSONObject(i).optString("choice"))) {
								isEmpty = false;
								break;
							}
						}
						answer = isEmpty ? "" : answer;
					} else if (questionType == 11
							|| questionType == 26) {
						// Only the first element's "content" is checked; an empty array also
						// clears the answer.
						JSONArray arr = new JSONArray(answer);
						if (arr.length() > 0) {
							boolean isEmpty = TextUtils.isEmpty(arr.getJSONObject(0).optString("content"));
							answer = isEmpty ? "" : answer;
						} else {
							answer = "";
						}
					}
				}
			} catch (JSONException e) {
				// Malformed JSON in the answer clears it instead of failing the constructor.
				answer = "";
			}
		}
	}

	/**
	 * 题目单元类
	 * 
	 */
	public static class QuestionSection implements Serializable {
		public String sectionName;
		public String sectionType;
		public int totalCount;
		public int rightCount;

		public List<HomeworkQuestion> questions;
		/**
		 * True when any question in the section has type 4 or 6; HomeworkDetail.parse carries this
		 * into hasSpecialSection.
		 */
		public boolean hasSpecialQuestion;

		public QuestionSection(JSONObject item) {
			if (item != null) {
				sectionName = item.optString("sectionName");
				sectionType = item.optString("sectionType");
				totalCount = item.optInt("totalCount");
				rightCount = item.optInt("rightCount");

				// Empty rather than null when "questionList" is missing.
				questions = new ArrayList<HomeworkDetail.HomeworkQuestion>();
				JSONArray list = item.optJSONArray("questionList");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						HomeworkQuestion question = new HomeworkQuestion(list.optJSONObject(i));
						questions.add(question);
						if (question.questionType == 4
								|| question.questionType == 6) {
							hasSpecialQuestion = true;
						}
					}
				}
			}
		}
	}
}
