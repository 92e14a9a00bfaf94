/*
 * Holds one static Volley queue for the whole process. init must run before getRequestQueue or
 * addToRequestQueue, because until then the queue is null.
 */
package com.zalleno.ifs.android.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 整个应用共用的Volley请求队列，由ClientApplication创建
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}
}
