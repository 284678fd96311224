package cn.cyvorio.homeworkquestion.model;

/**
 * Name under which homework views refer to the question classes of HomeworkDetail
 * (QuestionInfo.HomeworkQuestion is HomeworkDetail.HomeworkQuestion).
 */
public class QuestionInfo extends HomeworkDetail {
}
