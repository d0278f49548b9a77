/*
 * Turns a login response into an AccountInfo and, along the way, rebuilds the floating-menu item
 * lists held on the SDK core singleton. The data payload is read as JSON. The token and login type
 * are read directly, and the user detail comes from decoding the uinfo string and mapping it with
 * Gson. The float_icon block goes through parseOutsideItems. Its "inside" entry fills floatItems,
 * and every other key becomes one tagged entry in pendingFloatItems. Gift and customer-service
 * entries get a URL built from the account, and both lists end up sorted by descending order
 * value.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.utils.DownloadHelper;
import com.solrotra.sdk.oversea.na.module.floatwindow.image.ImagePreloader;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoParser {

    /**
     * Returns null for any non-200 code, and for any exception thrown while parsing, including
     * errors from the nested float-item parsing. Callers therefore get either a fully built object
     * or null.
     */
    public static AccountInfo parseAccountInfo(ResponseData responseData) {
        AccountInfo accountInfo = null;
        if (responseData.getCode() == 200) {// 成功
            try {
                accountInfo = new AccountInfo();
                JSONObject jo = new JSONObject(responseData.getData());

                accountInfo.setAccess_token(jo.optString("access_token", ""));
                // optString gives an empty string when uinfo is missing, and that empty string
                // still goes through decoding and Gson.
                String userInfo = SDKUtils.decodeSpecial(jo.optString("uinfo"));
                LogUtils.d("User detail data:" + userInfo);
                Gson gson = new Gson();
                UserDetail userDetail = gson.fromJson(userInfo, UserDetail.class);
                accountInfo.setUserDetail(userDetail);
                // optInt returns 0 when user_login_type is absent or not numeric.
                accountInfo.setFirstLogin(jo.optInt("user_login_type"));
                // Runs after the token and user detail are set, so the account passed to the URL
                // builder already carries them.
                parseOutsideItems(jo.optString("float_icon"), accountInfo);

                LogUtils.d("first_login ::" + accountInfo.getFirstLogin());
            } catch (JSONException e) {
                e.printStackTrace();
                accountInfo = null;
                LogUtils.d("get account info from response. exception -> " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                accountInfo = null;
                LogUtils.d("get account info from response. exception -> " + e.toString());
            }
        }
        return accountInfo;
    }

    private static void parseOutsideItems(String floatIcon, AccountInfo accountInfo) {
        // When float_icon is empty, nothing happens here and the previous lists on the core are
        // left as they were.
        if (!TextUtils.isEmpty(floatIcon)) {
            RastarSdkCore.getInstance().pendingFloatItems = null;
            RastarSdkCore.getInstance().floatItems = null;
            // Both lists are replaced with new objects rather than cleared, so anything holding
            // the old lists keeps their old contents.
            RastarSdkCore.getInstance().pendingFloatItems = new ArrayList<>();
            RastarSdkCore.getInstance().floatItems = new ArrayList<>();

            try {
                JSONObject obj = new JSONObject(floatIcon);
                String outsides = obj.optString("outsides");
                // A float_icon with no outsides leaves both lists new, empty and unsorted.
                if (!TextUtils.isEmpty(outsides)) {
                    JSONObject dataObj = new JSONObject(outsides);
                    Iterator<String> jsonKeys = dataObj.keys();
                    while (jsonKeys.hasNext()) {
                        String key = jsonKeys.next();
                        // The inside value is a JSON array of items, handled separately and added
                        // to floatItems. Every other key holds a single item object.
                        if ("inside".equals(key)) {
                            parseInsideItems(dataObj.optString(key), accountInfo);
                        } else {
                            FloatItemDate item;
                            if ("gift_display".equals(key)) {          //打开礼包页面
                                item = parseFloatItem(dataObj.optString(key));
                                if (item != null) {
                                    String giftUrl = new DownloadHelper().buildUrl(RastarSdkCore.getInstance().getCurrentActivity(), ApiUrls.GIFT_URL, accountInfo);
                                    if (RastarSdkCore.getInstance().userSession == null) {
                                        // The theme comes from the session language: "1" gives
                                        // dark, and any other value, or no session at all, gives
                                        // light.
                                        giftUrl += "&theme=light";
                                    } else {
                                        giftUrl += "1".equals(RastarSdkCore.getInstance().userSession.language) ? "&theme=dark" : "&theme=light";
                                    }
                                    item.setUrl(giftUrl);
                                }
                            } else if ("kefu_display".equals(key)) {   //打开客服页面
                                item = parseFloatItem(dataObj.optString(key));
                                if (item != null) {
                                    String url = new DownloadHelper().buildUrl(RastarSdkCore.getInstance().getCurrentActivity(), ApiUrls.KF_DIALOG_URL, accountInfo);
                                    item.setUrl(url);
                                }

                            } else {
                                // Items that are neither gift nor customer-service keep whatever
                                // URL their JSON supplied and have their two icons preloaded. The
                                // gift and customer-service entries above are not preloaded.
                                item = parseFloatItem(dataObj.optString(key));
                                if (item != null) {
                                    //预加载图片
                                    ImagePreloader.preloadImage(item.getExtIcon());
                                    ImagePreloader.preloadImage(item.getExtAIcon());
                                }
                            }

                            if (item != null) {
                                // The JSON key becomes the item's tag, so each outside item is
                                // identified by the key it came from.
                                item.setTag(key);
                                RastarSdkCore.getInstance().pendingFloatItems.add(item);
                            }
                        }

                    }
                    // Sorting waits until every key, inside included, has been processed, so both
                    // lists are complete when ordered.
                    sortByPriority(RastarSdkCore.getInstance().pendingFloatItems);
                    sortByPriority(RastarSdkCore.getInstance().floatItems);

                    LogUtils.d("outsideArrayList ==" + RastarSdkCore.getInstance().pendingFloatItems.size());
                    LogUtils.d("insideArrayList ==" + RastarSdkCore.getInstance().floatItems.size());
                }
            } catch (JSONException e) {
                // A JSONException stops the loop but keeps the items added so far. Gson errors
                // from the inside array are not caught here; they reach the handler in
                // parseAccountInfo.
                e.printStackTrace();
                LogUtils.d("json exception -> " + e.toString());
            }
        }
    }

    /**
     * Sorts in place with higher order first: orders 1, 5, 3 become 5, 3, 1. Collections.sort is
     * stable, so items with equal order keep the order they were added in.
     */
    private static void sortByPriority(ArrayList<FloatItemDate> tempList) {
        Collections.sort(tempList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDates((FloatItemDate) o1, (FloatItemDate) o2);
            }

            public int compareDates(FloatItemDate date1, FloatItemDate date2) {


                if ((date1.getOrder()) > (date2.getOrder())) {
                    return -1;
                } else if ((date1.getOrder()) < (date2.getOrder())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Returns null when the text is not valid JSON for an item, and callers skip null items.
     */
    private static FloatItemDate parseFloatItem(String display) {
        FloatItemDate item = null;
        try {
            Gson gson = new Gson();
            item = gson.fromJson(display, FloatItemDate.class);
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
        }
        return item;
    }

    private static void parseInsideItems(String insideObj, AccountInfo accountInfo) {
        // 解析 inside 项
        JsonParser parser = new JsonParser();
        // Throws if the value is not a JSON array, and the exception is left to propagate.
        JsonArray insideArray = parser.parse(insideObj).getAsJsonArray();
        for (JsonElement itemJson : insideArray) {
            Gson gson = new Gson();
            // Unlike outside items, inside items get no tag, and their URL is chosen by their own
            // display type field rather than by a key.
            FloatItemDate item = gson.fromJson(itemJson, FloatItemDate.class);
            if ("gift_display".equals(item.getDisplayType())) {
                String giftUrl = new DownloadHelper().buildUrl(RastarSdkCore.getInstance().getCurrentActivity(), ApiUrls.GIFT_URL, accountInfo);
                if (RastarSdkCore.getInstance().userSession == null) {
                    giftUrl += "&theme=light";
                } else {
                    giftUrl += "1".equals(RastarSdkCore.getInstance().userSession.language) ? "&theme=dark" : "&theme=light";
                }
                item.setUrl(giftUrl);
            } else if ("kefu_display".equals(item.getDisplayType())) {
                String url = new DownloadHelper().buildUrl(RastarSdkCore.getInstance().getCurrentActivity(), ApiUrls.KF_DIALOG_URL, accountInfo);
                item.setUrl(url);
            }

            // Every inside item has its icons preloaded, whatever its display type.
            ImagePreloader.preloadImage(item.getExtIcon());
            ImagePreloader.preloadImage(item.getExtAIcon());

            RastarSdkCore.getInstance().floatItems.add(item);
        }
    }
}
