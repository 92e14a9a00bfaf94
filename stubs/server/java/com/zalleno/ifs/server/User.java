// Part of the server stand-in (see StubServer): the user's profile and message switches.
package com.zalleno.ifs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** /wap/v1/User/...: the profile kept on the accounts store, and each user's message-type switches (seed/msgtypes.json). */
public class User implements StubServer.Area {
	/** The profile fields the profile screen saves. */
	private static final String[] PROFILE = { "userNickname", "industry", "company", "personalitySign", "userPhone",
			"address", "userName", "email", "regionName", "avatar", "userSex" };

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "info":
			return find("userAccount", call.param("userPhone"));
		case "update":
			JsonObject user = find("userId", call.param("userId"));
			for (String field : PROFILE) {
				if (call.params.has(field)) {
					user.add(field, call.params.get(field));
				}
			}
			return null;
		case "getMsgTypes":
			JsonArray types = StubServer.seed("msgtypes").getAsJsonArray();
			JsonObject mine = switches(call);
			for (JsonElement type : types) {
				JsonElement value = mine.get(type.getAsJsonObject().get("id").getAsString());
				if (value != null) {
					type.getAsJsonObject().add("value", value);
				}
			}
			return types;
		case "updateMsgTypes":
			mine = switches(call);
			for (JsonElement type : StubServer.seed("msgtypes").getAsJsonArray()) {
				String id = type.getAsJsonObject().get("id").getAsString();
				if (call.params.has(id)) {
					mine.add(id, call.params.get(id));
				}
			}
			return null;
		default:
			throw new ClassNotFoundException(call.action);
		}
	}

	private static JsonObject find(String field, String value) throws StubServer.Refused {
		JsonObject user = Users.find(field, value);
		if (user == null) {
			throw new StubServer.Refused("用户不存在");
		}
		return user;
	}

	/** The switches the user has turned, kept in the user's record. */
	private static JsonObject switches(StubServer.Call call) throws StubServer.Refused {
		JsonObject user = find("userPhone", call.param("userPhone"));
		if (!user.has("msgTypes")) {
			user.add("msgTypes", new JsonObject());
		}
		return user.getAsJsonObject("msgTypes");
	}
}
