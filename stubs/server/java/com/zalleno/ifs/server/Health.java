// Part of the server stand-in (see StubServer): livestock kinds and their health and vaccination schedules.
package com.zalleno.ifs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /wap/v1/Health/...: livestock kinds (seed/farming.json), each kind's health-care and vaccination
 * schedule by day age (seed/params.json).
 */
public class Health implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "findFarmingList":
			return StubServer.seed("farming");
		case "findParamList":
			return paramList(call.param("livestockId"), call.intParam("reminderDay", 0));
		default:
			throw new ClassNotFoundException(call.action);
		}
	}

	/**
	 * The kind's items due at the day age sent or later, reminderDay counting the days from now:
	 * health care (planId "0") in healthList, vaccinations ("1") in antList.
	 */
	private static JsonArray paramList(String livestockId, int dayAge) {
		JsonObject lists = new JsonObject();
		lists.add("healthList", new JsonArray());
		lists.add("antList", new JsonArray());
		for (JsonElement e : StubServer.seed("params").getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			int due = item.remove("dayAge").getAsInt();
			if (item.remove("livestockId").getAsString().equals(livestockId) && due >= dayAge) {
				item.addProperty("reminderDay", due - dayAge);
				lists.getAsJsonArray("0".equals(item.get("planId").getAsString()) ? "healthList" : "antList").add(item);
			}
		}
		JsonArray data = new JsonArray();
		data.add(lists);
		return data;
	}
}
