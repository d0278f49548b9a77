/*
 * Maps the whole response body onto TranslateData with Gson and passes it to onSuccess. Transport
 * errors and any exception during parsing go to onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;

public abstract class TranslateResultCallback {

	public void onSuccessFilter(int statusCode, String response) {
		LogUtils.d("api_response : on success filter response -> code:" + statusCode + ",result :" + response);
		// onSuccess runs inside this try, so an exception thrown by the subclass's onSuccess is
		// also caught and reported through onFailure.
		try {
			Gson gson = new Gson();
			TranslateData data = gson.fromJson(response, TranslateData.class);
			onSuccess(data);
		} catch (Exception e) {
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

	public abstract void onSuccess(TranslateData data);

}
