// Part of the server stand-in (see StubServer): the user's messages.
package com.zalleno.ifs.server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** /wap/v1/Message/myList: the user's messages (seed/messages.json), newest first, one page of them. */
public class Message implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "myList":
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : StubServer.seed("messages").getAsJsonArray()) {
				if (e.getAsJsonObject().get("userPhone").getAsString().equals(call.param("userPhone"))) {
					mine.add(e.getAsJsonObject());
				}
			}
			mine.sort((a, b) -> b.get("SEND_TIME").getAsString().compareTo(a.get("SEND_TIME").getAsString()));
			return call.page(mine, 10);
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
