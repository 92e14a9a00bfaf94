// Part of the server stand-in (see StubServer): the feed catalogue.
package com.zalleno.ifs.server;

/** /wap/v1/Feed/...: the feed catalogue (seed/feeds.json). */
public class Feed implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "findAll":
			return StubServer.seed("feeds");
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
