// Part of the server stand-in (see StubServer): the version check.
package com.zalleno.ifs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** /wap/v1/CheckVersion: the newest version record of the app type asked. */
public class CheckVersion implements StubServer.Area {
	/** The published versions (seed/versions.json); a test may publish another. */
	public static final JsonArray VERSIONS = StubServer.seed("versions").getAsJsonArray();

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		JsonObject newest = null;
		synchronized (VERSIONS) {
			for (JsonElement e : VERSIONS) {
				JsonObject version = e.getAsJsonObject();
				if (version.get("appType").getAsString().equals(call.param("appType")) && (newest == null
						|| version.get("version").getAsInt() > newest.get("version").getAsInt())) {
					newest = version;
				}
			}
		}
		if (newest == null) {
			throw new StubServer.Refused("没有该类型应用的版本信息");
		}
		return newest;
	}
}
