// Part of the server stand-in (see StubServer): image uploads.
package com.zalleno.ifs.server;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** /wap/upload/image.png: multipart Filedata (+ token); keeps the file and replies its id. */
public class Upload implements StubServer.Area {
	private static final AtomicInteger NEXT = new AtomicInteger(1);

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		byte[] file = call.files.get("Filedata");
		if (file == null || file.length == 0) {
			throw new StubServer.Refused("没有上传文件");
		}
		String id = "up" + NEXT.getAndIncrement();
		Download.UPLOADS.put(id, file);
		return Collections.singletonMap("id", id);
	}
}
