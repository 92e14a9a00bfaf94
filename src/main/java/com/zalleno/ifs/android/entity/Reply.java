/*
 * A read-only reply to a question, holding the question's id and content, the reply text, the
 * replier's name, the reply time, an avatar and a thumbnail, all as strings with getters only.
 */
package com.zalleno.ifs.android.entity;

public class Reply {
	private String questionId;
	private String questionContent;
	private String replyContent;
	private String replyerName;
	private String replyTime;
	private String avatar;
	private String thumb;

	public String getQuestionId() {
		return questionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getReplyerName() {
		return replyerName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getThumb() {
		return thumb;
	}
}
