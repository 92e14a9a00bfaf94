package com.zalleno.ifs.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** /wap/v1/Question/...: the questions users asked (seed/questions.json, then those posted here). */
public class Question implements StubServer.Area {
	static final List<JsonObject> QUESTIONS = new CopyOnWriteArrayList<JsonObject>();

	static {
		for (JsonElement e : StubServer.seed("questions").getAsJsonArray()) {
			QUESTIONS.add(e.getAsJsonObject());
		}
	}

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "findQuestionCount":
			return QUESTIONS.size();
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
