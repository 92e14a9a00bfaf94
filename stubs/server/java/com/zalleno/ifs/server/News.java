// Part of the server stand-in (see StubServer): the news.
package com.zalleno.ifs.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

/** /wap/v1/News/...: the news staff publish (seed/news.json), newest first; thumbs are files/ID.png. */
public class News implements StubServer.Area {
	/** The published news; a test may publish more. */
	public static final List<JsonObject> NEWS = StubServer.records("news");

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		List<JsonObject> newest = new ArrayList<JsonObject>(NEWS);
		newest.sort(Comparator.comparing((JsonObject n) -> n.get("createTime").getAsString()).reversed());
		switch (call.action) {
		case "findRollingNews":
			return newest.subList(0, Math.min(call.intParam("pageSize", 3), newest.size()));
		case "getNewElements":
			String today = LocalDate.now().toString();
			return newest.stream().filter(n -> n.get("createTime").getAsString().startsWith(today)).count();
		case "findPageList":
			newest.removeIf(n -> !n.get("columnName").getAsString().equals(call.param("columnName")));
			return call.page(newest, 20);
		case "page":
			for (JsonObject n : NEWS) {
				if (n.get("id").getAsString().equals(call.form.get("id"))) {
					String html = "<html><body><h3>" + n.get("title").getAsString() + "</h3><p>" + n.get("summary").getAsString() + "</p></body></html>";
					return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
				}
			}
			throw new StubServer.Refused("新闻不存在");
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
