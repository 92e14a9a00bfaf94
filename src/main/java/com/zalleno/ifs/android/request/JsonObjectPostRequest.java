/*
 * A Volley POST request that sends a string map as form parameters and parses the reply as one
 * JSON object. Unless it is built as a login request, it adds the token to the parameters, loading
 * it into the shared ClientData.token from preferences only when that is empty. A parsed object
 * goes to the listener; a charset or JSON failure reaches the error listener as a ParseError.
 */
package com.zalleno.ifs.android.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalleno.ifs.android.utils.ClientData;
import com.zalleno.ifs.android.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectPostRequest extends Request<JSONObject> {
	private static final String TAG = "JsonObjectPostRequest";

	private Map<String, String> mMap;

	private Response.Listener<JSONObject> mListener;
	private Context context;
	public String cookieFromResponse;
	/**
	 * Nothing in this class adds to this map, so requests carry no extra headers.
	 */
	private Map<String, String> sendHeader = new HashMap<String, String>(1);
	private boolean isLoginRequest = false;

	@SuppressWarnings("unused")
	private String mHeader;

	/**
	 * With no map, getParams returns null and Volley sends no form body.
	 */
	public JsonObjectPostRequest(Context context, String url,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.context = context;
		mListener = listener;
	}

	public JsonObjectPostRequest(Context context, String url,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map map) {
		super(Method.POST, url, errorListener);
		this.context = context;
		mListener = listener;
		mMap = map;
	}

	public JsonObjectPostRequest(Context context, String url,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
			Map map, boolean isLoginRequest) {
		super(Method.POST, url, errorListener);
		this.context = context;
		mListener = listener;
		mMap = map;
		this.isLoginRequest = isLoginRequest;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		// Login requests never get a token. For other requests, preferences are read only while
		// the static token is empty, so one read serves all later requests.
		if (!isLoginRequest) {
			if (TextUtils.isEmpty(ClientData.token)) {
				ClientData.token = (String) SPUtils.get(context,
						"token", "");
			}
			if (mMap != null && !TextUtils.isEmpty(ClientData.token)) {
				// Writes into the caller's own map, so the token stays in it afterwards. A stored
				// empty token adds nothing.
				mMap.put("token", ClientData.token);
			}
		}

		// only the parameter names are logged, values may hold the token or password
		Log.e(TAG, "request data = " + (mMap == null ? null : mMap.keySet()));

		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

		Response<JSONObject> result;

		try {
			// Decodes with the charset from the Content-Type header. A body that is not a JSON
			// object, such as an array, throws JSONException and becomes a ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONObject jsonObject = new JSONObject(jsonString);
			Log.e(TAG, "response length = " + jsonString.length());
			result = Response.success(jsonObject,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}

		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this on the main thread. The listener is called without a null check, so
		// every caller must pass one.
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return sendHeader;
	}

}
