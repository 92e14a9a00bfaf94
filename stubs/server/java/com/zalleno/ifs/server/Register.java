// Part of the server stand-in (see StubServer): registration.
package com.zalleno.ifs.server;

import com.google.gson.JsonObject;

/** /wap/register: a new account (userPhone, userPassword as the app sends it, userNickname); replies its userId. */
public class Register implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		String phone = call.param("userPhone");
		synchronized (Users.ALL) {
			if (Users.find("userPhone", phone) != null) {
				throw new StubServer.Refused("该手机号已注册");
			}
			int id = 0;
			for (JsonObject user : Users.ALL) {
				id = Math.max(id, user.get("userId").getAsInt());
			}
			JsonObject user = new JsonObject();
			user.addProperty("userId", String.valueOf(id + 1));
			user.addProperty("userPhone", phone);
			user.addProperty("userAccount", phone);
			user.addProperty("password", call.param("userPassword"));
			user.addProperty("userNickname", call.param("userNickname"));
			Users.ALL.add(user);
			return user.get("userId");
		}
	}
}
