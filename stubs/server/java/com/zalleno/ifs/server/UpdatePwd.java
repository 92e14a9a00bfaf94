// Part of the server stand-in (see StubServer): password reset and change.
package com.zalleno.ifs.server;

import com.google.gson.JsonObject;
import com.zalleno.ifs.android.utils.SecurityUtil;

/** /wap/v1/updatePwd: phone and the plain new password; stores it as login sends it, SHA-256 of the MD5 hex. */
public class UpdatePwd implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		JsonObject user = Users.find("userPhone", call.param("phone"));
		if (user == null) {
			throw new StubServer.Refused("该用户不存在");
		}
		user.addProperty("password", SecurityUtil.encryptToSHA(SecurityUtil.encryptMD5(call.param("password"))));
		return user.get("userId");
	}
}
