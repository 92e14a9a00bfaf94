// Part of the server stand-in (see StubServer): the accounts store.
package com.zalleno.ifs.server;

import java.util.List;

import com.google.gson.JsonObject;

/** The accounts: seed/users.json, then those registered here; passwords as the app sends them. */
public class Users {
	public static final List<JsonObject> ALL = StubServer.records("users");

	static JsonObject find(String field, String value) {
		for (JsonObject user : ALL) {
			if (user.has(field) && user.get(field).getAsString().equals(value)) {
				return user;
			}
		}
		return null;
	}
}
