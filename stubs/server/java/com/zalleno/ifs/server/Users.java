package com.zalleno.ifs.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The accounts: seed/users.json, then those registered here; passwords as the app sends them. */
public class Users {
	public static final List<JsonObject> ALL = new CopyOnWriteArrayList<JsonObject>();

	static {
		for (JsonElement e : StubServer.seed("users").getAsJsonArray()) {
			ALL.add(e.getAsJsonObject());
		}
	}

	static JsonObject find(String field, String value) {
		for (JsonObject user : ALL) {
			if (user.has(field) && user.get(field).getAsString().equals(value)) {
				return user;
			}
		}
		return null;
	}
}
