// Part of the server stand-in (see StubServer): file downloads (uploaded images, news thumbs, the update package).
package com.zalleno.ifs.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** /wap/download/id/ID: an uploaded file, or a seed file files/ID.ext (images, the update package). */
public class Download implements StubServer.Area {
	static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<String, byte[]>();

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		String id = call.action.substring(call.action.lastIndexOf('/') + 1);
		byte[] upload = UPLOADS.get(id);
		if (upload != null) {
			return new StubServer.Raw(upload, "image/png");
		}
		File[] files = new File(StubServer.DIR, "files").listFiles((dir, name) -> name.startsWith(id + "."));
		if (files == null || files.length == 0) {
			throw new FileNotFoundException(id); // answered 404
		}
		String name = files[0].getName();
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/" + name.substring(name.indexOf('.') + 1);
		return new StubServer.Raw(Files.readAllBytes(files[0].toPath()), type);
	}
}
