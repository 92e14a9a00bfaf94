package com.zalleno.ifs.android.entity;

/**
 * Update-check data made of a version string, an int updateInstall value, the download url and the
 * version name, all read-only.
 */
public class VersionInfo {
	private String version;
	private int updateInstall;
	private String downUrl;
	private String versionName;

	public String getVersion() {
		return version;
	}

	public int getUpdateInstall() {
		return updateInstall;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getVersionName() {
		return versionName;
	}
}
