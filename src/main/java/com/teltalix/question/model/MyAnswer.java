/*
 * Holds one question with its answers; here voice is an int flag rather than a clip path.
 */
package com.teltalix.question.model;

import java.util.List;

public class MyAnswer {
	public int id;
	public String nickname;
	public String head;
	public String subject;
	public String subjectitem;
	public String content;
	public int voice;//是否有音频
	public String create_at;
	public String img1;
	public String img2;
	public String img3;
	public int status;//1表示待解决、2表示已解决
	public List<Answer> Answer;
}
