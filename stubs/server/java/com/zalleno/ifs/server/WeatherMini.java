// Part of the server stand-in (see StubServer): the weather service.
package com.zalleno.ifs.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** GET /weather_mini?city= of the weather service: today's and tomorrow's forecast of the city (seed/weather.json),
 * sent as that service sends it, UTF-8 JSON with no charset named; an unknown city gets its error form. */
public class WeatherMini implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		JsonElement days = StubServer.seed("weather").getAsJsonObject().get(call.form.get("city"));
		JsonObject reply = new JsonObject();
		if (days == null) {
			reply.addProperty("desc", "invilad-citykey");
			reply.addProperty("status", 1002);
		} else {
			JsonArray forecast = new JsonArray();
			LocalDate day = LocalDate.now();
			for (JsonElement e : days.getAsJsonArray()) {
				JsonObject d = e.getAsJsonObject();
				d.addProperty("date", day.getDayOfMonth() + "日星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1));
				forecast.add(d);
				day = day.plusDays(1);
			}
			JsonObject data = new JsonObject();
			data.addProperty("city", call.form.get("city"));
			data.add("forecast", forecast);
			reply.add("data", data);
			reply.addProperty("status", 1000);
			reply.addProperty("desc", "OK");
		}
		return new StubServer.Raw(reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}
}
