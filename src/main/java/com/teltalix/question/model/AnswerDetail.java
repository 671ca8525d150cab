/*
 * Groups the answer list with the list of follow-up questions.
 */
package com.teltalix.question.model;

import java.util.List;

public class AnswerDetail {
	public List<Answer> Answer;
	public List<AskMore> AskMore;
}
