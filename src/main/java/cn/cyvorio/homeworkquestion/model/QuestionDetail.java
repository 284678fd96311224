/*
 * Extends HomeworkQuestion and then reads the answers again, so originAnswer holds "answer" and
 * currentAnswer holds "redoAnswer"; for its listed types it parses them again into AnswerItem
 * lists.
 */
package cn.cyvorio.homeworkquestion.model;

import org.json.JSONObject;

/**
 * 每一道练习题
 */
public class QuestionDetail extends HomeworkDetail.HomeworkQuestion {

	public int selectedOption = -1;

	// 题型分组
	public int groupType;
	//个人成绩率
	public int personalRate ;

	public QuestionDetail() {
	}

	public QuestionDetail(JSONObject item) {
		super(item);

		// item must be non-null here, because it is used directly after the super call.
		personalRate = item.optInt("rate");
		rawAnswer = item.optString("answer");
		currentAnswer = item.optString("redoAnswer");
		originAnswer = item.optString("answer");

		// 解析答案项
		switch (questionType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 11:
		case 23:
		case 24:
		case 26:
		case 28:
		case 63:
		case 64:
			parsedRightAnswer = parseAnswer(rightAnswer);
			parsedOriginAnswer = parseAnswer(originAnswer);
			parsedCurrentAnswer = parseAnswer(currentAnswer);
			break;
		}
	}
}
