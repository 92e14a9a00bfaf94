/*
 * One news item, holding its title, summary, thumbnail, creation time and the url path that
 * IndsNewsDetailActivity appends to its web base. Only the thumbnail has a setter.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class IndsNews implements Serializable {
	private String title;
	private String summary;
	private String thumb;
	private String createTime;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUrl() {
		return url;
	}
}
