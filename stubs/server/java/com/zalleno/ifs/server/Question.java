// Part of the server stand-in (see StubServer): question columns, the diagnosis library, questions and replies.
package com.zalleno.ifs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /wap/v1/Question/...: the columns (seed/columns.json), the diagnosis library (seed/diagnose.json), the questions
 * users asked (seed/questions.json, then those posted here) and their replies (seed/replies.json, then those posted here).
 */
public class Question implements StubServer.Area {
	/** The questions and the replies; a test may add some, and removes them after. */
	public static final List<JsonObject> QUESTIONS = StubServer.records("questions");
	public static final List<JsonObject> REPLIES = StubServer.records("replies");
	private static final AtomicInteger NEXT_ID = new AtomicInteger(100);


	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "findQuestionCount":
			return QUESTIONS.size();
		case "findColumnList":
			return StubServer.seed("columns");
		case "findDiagnoseLibList":
			JsonArray groups = new JsonArray();
			for (JsonElement group : StubServer.seed("diagnose").getAsJsonArray()) {
				if (group.getAsJsonObject().get("livestockId").getAsString().equals(call.form.get("livestockId"))) {
					groups.add(group);
				}
			}
			return groups;
		case "addQuestion":
			JsonObject question = call.params.deepCopy();
			question.addProperty("questionId", String.valueOf(NEXT_ID.incrementAndGet()));
			question.addProperty("avatar", avatar(call.param("askerId")));
			question.addProperty("askTime", now());
			question.addProperty("replyNum", 0);
			QUESTIONS.add(question);
			return question.get("questionId");
		case "findQuestionList":
			return dtoList(call.page(newest(QUESTIONS, "askTime", null, null), 20));
		case "myQuestionList":
			return call.page(newest(QUESTIONS, "askTime", "askerId", call.param("userId")), 20);
		case "findReplyList":
			String questionId = call.param("questionId");
			if (questionId != null) {
				JsonObject data = dtoList(call.page(newest(REPLIES, "replyTime", "questionId", questionId), 20));
				data.add("question", question(questionId));
				return data;
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject reply : call.page(newest(REPLIES, "replyTime", "replyerId", call.param("userId")), 20)) {
				JsonObject withQuestion = reply.deepCopy();
				withQuestion.add("questionContent", question(reply.get("questionId").getAsString()).get("questionContent"));
				mine.add(withQuestion);
			}
			return dtoList(mine);
		case "addReply":
			JsonObject asked = question(call.param("questionId"));
			if (asked == null) {
				throw new StubServer.Refused("问题不存在");
			}
			JsonObject reply = call.params.deepCopy();
			reply.addProperty("avatar", avatar(call.param("replyerId")));
			reply.addProperty("replyTime", now());
			REPLIES.add(reply);
			asked.addProperty("replyNum", asked.get("replyNum").getAsInt() + 1);
			return null;
		default:
			throw new ClassNotFoundException(call.action);
		}
	}

	private static JsonObject question(String questionId) {
		for (JsonObject question : QUESTIONS) {
			if (question.get("questionId").getAsString().equals(questionId)) {
				return question;
			}
		}
		return null;
	}

	private static String avatar(String userId) {
		JsonObject user = Users.find("userId", userId);
		return user == null ? "" : user.get("avatar").getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The records whose field holds value (all of them when field is null), newest first. */
	private static List<JsonObject> newest(List<JsonObject> records, String time, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : records) {
			if (field == null || record.has(field) && record.get(field).getAsString().equals(value)) {
				found.add(0, record);
			}
		}
		found.sort((a, b) -> b.get(time).getAsString().compareTo(a.get(time).getAsString()));
		return found;
	}

	private static JsonObject dtoList(List<JsonObject> page) {
		JsonObject data = new JsonObject();
		data.add("dtoList", StubServer.GSON.toJsonTree(page));
		return data;
	}
}
