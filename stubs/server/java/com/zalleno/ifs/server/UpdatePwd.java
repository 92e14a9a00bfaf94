package com.zalleno.ifs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import com.google.gson.JsonObject;

/** /wap/v1/updatePwd: phone and the plain new password; stores it as login sends it, SHA-256 of the MD5 hex. */
public class UpdatePwd implements StubServer.Area {

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		JsonObject user = Users.find("userPhone", call.param("phone"));
		if (user == null) {
			throw new StubServer.Refused("该用户不存在");
		}
		user.addProperty("password", hex("SHA-256", hex("MD5", call.param("password"))));
		return user.get("userId");
	}

	private static String hex(String algorithm, String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
