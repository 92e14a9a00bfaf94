/*
 * Serializable bean for one message: send time and content as strings, and type as an int that
 * reads 0 until set. Its upper-case field names carry into the accessor names, as in getSEND_TIME.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class Message implements Serializable {
	private String SEND_TIME;
	private int MSG_TYPE;
	private String USER_MSG_CONTENT;

	public String getSEND_TIME() {
		return SEND_TIME;
	}

	public void setSEND_TIME(String sEND_TIME) {
		SEND_TIME = sEND_TIME;
	}

	public int getMSG_TYPE() {
		return MSG_TYPE;
	}

	public void setMSG_TYPE(int mSG_TYPE) {
		MSG_TYPE = mSG_TYPE;
	}

	public String getUSER_MSG_CONTENT() {
		return USER_MSG_CONTENT;
	}

	public void setUSER_MSG_CONTENT(String uSER_MSG_CONTENT) {
		USER_MSG_CONTENT = uSER_MSG_CONTENT;
	}

}
