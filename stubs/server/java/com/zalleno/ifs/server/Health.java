package com.zalleno.ifs.server;

/** /wap/v1/Health/...: livestock kinds (seed/farming.json). */
public class Health implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "findFarmingList":
			return StubServer.seed("farming");
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
