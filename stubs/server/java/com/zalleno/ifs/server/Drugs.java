// Part of the server stand-in (see StubServer): the drug catalogue.
package com.zalleno.ifs.server;

/** /wap/v1/Drugs/...: the drug catalogue (seed/drugs.json). */
public class Drugs implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "findAll":
			return StubServer.seed("drugs");
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
