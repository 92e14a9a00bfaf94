/*
 * Reads a raw resource stream to its end into a growing byte buffer and decodes the bytes only at
 * the end, so a multi-byte character split across two reads stays whole; the stream is closed in
 * finally even when reading throws.
 */
package com.zalleno.ifs.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataUtils {

	/**
	 * The whole raw resource as UTF-8 text.
	 */
	public static String loadTextFromResource(Context context, int rawId) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream; only n bytes are copied because the last read may
			// not fill the 4096-byte buffer.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
