// Part of the server stand-in (see StubServer): feedback.
package com.zalleno.ifs.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;

/** /wap/v1/Suggestion/addSuggestion: keeps the feedback users send; feedback without content is refused. */
public class Suggestion implements StubServer.Area {
	/** The feedback received, oldest first. */
	public static final List<JsonObject> ALL = new CopyOnWriteArrayList<JsonObject>();

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "addSuggestion":
			String content = call.param("feedbackContent");
			if (content == null || content.trim().isEmpty()) {
				throw new StubServer.Refused("反馈内容不能为空");
			}
			ALL.add(call.params);
			return null;
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
