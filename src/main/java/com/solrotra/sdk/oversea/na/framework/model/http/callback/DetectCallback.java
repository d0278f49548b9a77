/*
 * Parses a language-detection response and reports the first usable detection to the subclass
 * through onSuccess. Any parse problem or transport error goes to onFailure instead.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DetectCallback {

	public void onSuccessFilter(int statusCode, String response) {
		LogUtils.d("api_response : on success filter response -> code:" + statusCode + ",result :" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray detections = data.getJSONArray("detections");
			// Detections is an array of arrays. The first non-empty inner array wins and only its
			// first entry is read, so [[],
			// [{"language":"en","isReliable":false,"confidence":0.9}]] skips index 0 and reports
			// en, false, 0.9f.
			for (int i = 0; i < detections.length(); i++) {
				JSONArray detection = detections.getJSONArray(i);
				if (detection.length() > 0) {
					JSONObject detectData = detection.getJSONObject(0);
					String language = detectData.getString("language");
					boolean isReliable = detectData.getBoolean("isReliable");
					float confidence = (float) detectData.getDouble("confidence");
					LogUtils.d("api_response : new DetectData --> language:" + language + ",isReliable :" + isReliable + ",confidence: " + confidence);
					onSuccess(new DetectData(language, isReliable, confidence));
					return;
				}
			}
			// Reached when detections is empty or every inner array is empty; the thrown exception
			// lands in the catch below, so the caller sees onFailure.
			throw new JSONException("No detection in " + response);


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

	public abstract void onSuccess(DetectData data);

}
