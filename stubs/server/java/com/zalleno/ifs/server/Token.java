// Part of the server stand-in (see StubServer): login.
package com.zalleno.ifs.server;

import com.google.gson.JsonObject;

/** /wap/token: login with username (phone) and password as the app sends it; replies the user record with its token. */
public class Token implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		JsonObject user = Users.find("userPhone", call.param("username"));
		if (user == null) {
			throw new StubServer.Refused("该用户不存在");
		}
		if (!user.get("password").getAsString().equals(call.param("password"))) {
			throw new StubServer.Refused("密码错误");
		}
		user.addProperty("token", "token-" + user.get("userId").getAsString());
		JsonObject reply = user.deepCopy();
		reply.remove("password");
		return reply;
	}
}
