// Part of the server stand-in (see StubServer): SMS codes.
package com.zalleno.ifs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** /wap/v1/Sms/...: SMS codes, kept per phone (and logged) until checked. */
public class Sms implements StubServer.Area {
	public static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		String phone = call.param("userPhone");
		switch (call.action) {
		case "sendCode":
			boolean known = Users.find("userPhone", phone) != null;
			if ("register".equals(call.param("purpose")) && known) {
				throw new StubServer.Refused("该手机号已注册");
			}
			if ("forgetPassword".equals(call.param("purpose")) && !known) {
				throw new StubServer.Refused("该手机号未注册");
			}
			String code = String.format("%04d", RANDOM.nextInt(10000));
			CODES.put(phone, code);
			StubServer.LOG.info("SMS code for " + phone + ": " + code);
			return "验证码已发送至" + phone;
		case "vaildateCode":
			if (!CODES.remove(phone, call.param("smsVaildateCode"))) {
				throw new StubServer.Refused("验证码错误");
			}
			return "验证成功";
		default:
			throw new ClassNotFoundException(call.action);
		}
	}
}
