/*
 * Receives a raw HTTP response string, parses it as a JSON object with code, msg and data fields,
 * and hands a ResponseData to the subclass. Parse errors and transport errors both end in
 * onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCallback {


	public abstract void onStart();

	public void onSuccessFilter(int statusCode, String response) {
		LogUtils.d("api_response : on success filter response -> " + response);

		try {
			JSONObject obj = new JSONObject(response);
			String msg = obj.getString("msg");
			// Drops the first bracketed segment from msg, matching as little as possible, so
			// "[1001]Login failed" becomes "Login failed" and "a[x]b[y]" becomes "ab[y]".
			msg=msg.replaceFirst("(\\[.*?\\])","");
			LogUtils.d("api_response : on success filter clean msg -> " + msg);
			onSuccess(statusCode, new ResponseData(obj.getInt("code"), msg, obj.getString("data")));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.d("api_response : on success filter json parse exception -> " + e.toString());
			onFailure(e);
		}
	}

	public void onFailureFilter(Throwable e) {
		LogUtils.d("api_response : response failure exception --> " + e.toString());
		onFailure(e);
	}

	public abstract void onFailure(Throwable e);

	public abstract void onSuccess(int statusCode, ResponseData data);

}
