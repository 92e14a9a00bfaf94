/*
 * Serializable bean for one feed record: id, name, spec, introduction and apply text, plus a
 * sortNumber kept as a String, so it orders as text rather than as a number if compared directly.
 * Its pinyin fields come from SortAble, which is not Serializable, so Java serialization does not
 * write them.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class Feed extends SortAble implements Serializable {

	private String apply;
	private String feedId;
	private String feedIntroduce;
	private String feedName;
	private String feedSpec;
	private String sortNumber;

	public String getApply() {
		return apply;
	}

	public void setApply(String apply) {
		this.apply = apply;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getFeedIntroduce() {
		return feedIntroduce;
	}

	public void setFeedIntroduce(String feedIntroduce) {
		this.feedIntroduce = feedIntroduce;
	}

	public String getFeedName() {
		return feedName;
	}

	public void setFeedName(String feedName) {
		this.feedName = feedName;
	}

	public String getFeedSpec() {
		return feedSpec;
	}

	public void setFeedSpec(String feedSpec) {
		this.feedSpec = feedSpec;
	}

	public String getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(String sortNumber) {
		this.sortNumber = sortNumber;
	}

}
