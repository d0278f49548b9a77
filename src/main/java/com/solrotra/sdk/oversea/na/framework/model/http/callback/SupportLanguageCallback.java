/*
 * Pulls the data field out of a JSON response and gives it to onSuccess as text, without further
 * parsing. JSON errors and transport errors go to onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SupportLanguageCallback {


	public void onSuccessFilter(int statusCode, String response) {
		LogUtils.d("api_response : on success filter response -> code:" + statusCode + ",result :" + response);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			// Only JSONException is caught here, so any other exception, including one thrown by
			// onSuccess, propagates to the caller.
			String data = jsonObject.getString("data");
			LogUtils.d("api_response : on success filter response -> data:" + data);
			onSuccess(data);
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(e);
		}

	}

	public void onFailureFilter(Throwable e) {
		LogUtils.d("api_response : response failure exception --> " + e.toString());
		onFailure(e);
	}

	public abstract void onFailure(Throwable e);

	public abstract void onSuccess(String data);

}
