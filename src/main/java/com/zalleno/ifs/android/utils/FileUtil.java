/*
 * Recursive helpers over a directory tree: one sums file lengths, the other empties the tree; both
 * treat a path that cannot be listed, such as a missing directory or a plain file, as empty.
 */
package com.zalleno.ifs.android.utils;

import java.io.File;

public class FileUtil {

	/**
	 * Total bytes of the files under the directory, subdirectories included; 0 if it is missing.
	 */
	public static long calDirSize(String dirPath) {
		long size = 0;
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? calDirSize(file.getPath()) : file.length();
			}
		}
		return size;
	}

	/**
	 * Deletes everything under the directory and keeps the directory itself.
	 */
	public static void clearDirFiles(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				// A directory is emptied before its own delete, since File.delete fails on a
				// directory that still has entries.
				if (file.isDirectory()) {
					clearDirFiles(file.getPath());
				}
				file.delete();
			}
		}
	}
}
