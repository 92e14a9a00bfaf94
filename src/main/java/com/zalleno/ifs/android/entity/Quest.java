/*
 * A read-only question record holding its id, the asker's name and avatar, the content, ask time,
 * reply count, thumbnail and classify name. Every field is a String, including replyNum, so the
 * reply count must be parsed before it can be used in arithmetic.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class Quest implements Serializable {
	private String questionId;
	private String askerName;
	private String avatar;
	private String questionContent;
	private String askTime;
	private String replyNum;
	private String thumb;
	private String classifyName;

	public String getQuestionId() {
		return questionId;
	}

	public String getAskerName() {
		return askerName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getAskTime() {
		return askTime;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public String getThumb() {
		return thumb;
	}

	public String getClassifyName() {
		return classifyName;
	}
}
