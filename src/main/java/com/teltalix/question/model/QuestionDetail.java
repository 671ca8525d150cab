/*
 * Groups a question's body with its supplement and answer lists.
 */
package com.teltalix.question.model;

import java.util.List;

public class QuestionDetail {
	//老师问题主体
	public List<Question> Question;
	//补充详情列表List
	public List<Supplement> Supplement;
	//回答详情列表List
	public List<Answer> Answer;
}
