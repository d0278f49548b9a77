/*
 * Runs the purchase flow. pay checks SDK state and fetches a token through CommonRequest;
 * createOrder then posts the parameters from buildOrderParams to the create-order URL. The parsed
 * OrderData selects one route: a named channel component when the channel config requires
 * channel-only pay; a PaymentDialog on a built URL when the decoded device field names the
 * supported id; otherwise the GOOGLE component. Results reach the caller through the payCallback
 * field, which each accepted pay call overwrites. A paying flag, cleared three seconds after it is
 * set, turns away overlapping requests.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.module.pay.dialog.PaymentDialog;
import com.solrotra.sdk.oversea.na.module.pay.entity.OrderData;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RastarSdkPay extends RSAbsPay {

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to obtain
     * this object.
     */
    private static RastarSdkPay INSTANCE = new RastarSdkPay();
    private RastarCallback payCallback;
    private static final String LOG_TAG = "RastarSdkPay: ";
    public long lastPayTime = 0L;
    /**
     * Set in pay and cleared only by the delayed runnable, never when a request finishes. It
     * therefore acts as a three-second cool-down, not as a lock held while a request is in flight.
     */
    private boolean paying = false;
    /**
     * INSTANCE is built during class initialization, so this Handler is bound to the Looper of the
     * thread that first touches the class, and the paying reset runs on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    private RastarSdkPay() {

    }

    public static RastarSdkPay getInstance() {
        return INSTANCE;
    }

    /**
     * 启动支付监测数据
     *
     * @param activity 需要 activity
     * @param callback 监测结果监听器
     */
    public void startPayAnalysis(Activity activity, RastarCallback callback) {
        // Restores the orders PayAnalyzer keeps. This is the counterpart of dispose, which saves
        // them.
        PayAnalyzer.getInstance().restoreOrders();
    }

    /**
     * 发起支付
     *
     * @param activity 需要 activity
     * @param payInfo  支付参数包装类
     * @param callback 支付结果回调
     */
    @Override
    public void pay(@NonNull final Activity activity, @NonNull final PayInfo payInfo, RastarCallback callback) {
        // The checks run in a fixed order: not initialized, then not logged in (floatWindowEnabled
        // false), then the cool-down. The first one that fails answers with 5002, 5002 or 5004 and
        // returns before payCallback is replaced.
        if (!RastarSdkCore.getInstance().initialized) {
            LogUtils.d("user pay fail. sdk not int.");
            if (callback != null) {
                callback.onResult(new RastarResult(5002, null, "please init first."));
            }
            return;
        }
        if (!RastarSdkCore.getInstance().floatWindowEnabled) {
            LogUtils.d("user pay fail. sdk not login.");
            if (callback != null) {
                callback.onResult(new RastarResult(5002, null, "please login first."));
            }
            return;
        }
        if (paying) {
            if (callback != null) {
                callback.onResult(new RastarResult(5004, null,
                        "please try again later."));
            }
            return;
        }
        // The callback is kept in a field instead of being passed along. Every later stage,
        // including the chosen payment component, reports to the most recent accepted caller.
        this.payCallback = callback;
        paying = true;
        // Example: a call at 0 s sets paying. A second call at 1 s gets 5004. A call at 3.1 s
        // passes, even if the first order is still being created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paying = false;
            }
        }, 3000);

        CommonRequest.request(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // The data string of the token response is what createOrder receives. An empty one
                // ends the flow with 5002 "Get token failed".
                String token = data.getData();
                if (StringUtils.isEmpty(token)) {
                    if (payCallback != null) {
                        payCallback.onResult(new RastarResult(5002, null, "Get token failed"));
                    }
                    return;
                }

                createOrder(activity, payInfo, token);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (payCallback != null) {
                    payCallback.onResult(new RastarResult(5002, null, throwable.getMessage()));
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 销毁支付监测数据
     */
    @Override
    public void dispose() {
        //销毁调查本地未完成的订单信息
        PayAnalyzer.getInstance().saveOrdersAsync();
    }

    /**
     * 补发消息
     */
    @Override
    public void notifySupplementDelivery() {
        //外部商店补发消息处理
        for (String name : RastarSdkCore.getInstance().getChannelConfigsByType("PAY").keySet()) {
            RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent(name, "PAY");
            if (pay != null) {
                pay.notifySupplementDelivery();
            }
        }
    }

    private void createOrder(final Activity activity, final PayInfo payInfo, String token) {
        // The parameters are built once, and postSafely then sends them with the order request.
        final HashMap<String, String> params = buildOrderParams(payInfo, token);
        ApiHttpClient.getInstance().postSafely(ApiUrls.CREATE_ORDER_URL, params, new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // A transport success whose body code is not 200 still counts as a failure; the
                // server's msg is forwarded with 5002.
                if (data.getCode() != 200) {
                    if (payCallback != null) {
                        payCallback.onResult(new RastarResult(5002, null, data.getMsg()));
                    }
                    return;
                }
                //解析创建订单的返回结构
                final OrderData orderData;
                String jsonStr;
                try {
                    jsonStr = data.getData();
                    Gson gson = new Gson();
                    // Gson returns null for null or empty input. That case and JsonSyntaxException
                    // both lead to the same parse-error result.
                    orderData = gson.fromJson(jsonStr, OrderData.class);
                    if (orderData == null) {
                        if (payCallback != null) {
                            payCallback.onResult(new RastarResult(5002, null, "create order data parse exception."));
                        }
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.d(LOG_TAG, "handle create order data exception -> " + e.toString());
                    if (payCallback != null) {
                        payCallback.onResult(new RastarResult(5002, null, "create order data parse exception."));
                    }
                    e.printStackTrace();
                    return;
                }

                //接入支付通道
                SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
                // A channel-only config short-circuits every other route. pay_operation_mode falls
                // back to -1 when the game did not set it, and payWithChannel copies it into the
                // new PayInfo.
                if (channelConfig != null && channelConfig.isOnlyChannelPay()) {
                    payWithChannel(activity, channelConfig.getChannelName(), payInfo.getGoodsName(), payInfo.getMoney(),
                            orderData, payInfo.getIntExtra("pay_operation_mode", -1), payCallback);
                    return;
                }

                //设备信息指定了支付页面时改用网页支付
                final String rsUrl;
                // The decoded device string must be a JSON object. If parsing fails, the exception
                // is printed and the flow falls through to Google payment.
                if (!TextUtils.isEmpty(orderData.getDevice())) {
                    String trueDevice = SDKUtils.decodeSpecial(orderData.getDevice());
                    LogUtils.d(LOG_TAG, "create order. trueDevice --> " + trueDevice);
                    boolean isInterceptedPayment = false;
                    try {
                        JSONObject bodyRoot = new JSONObject(trueDevice);
                        String rsId = bodyRoot.optString("id", "");
                        rsUrl = bodyRoot.optString("rs_url", "");
                        String supportPaymentIds = "0FGX3kuc"; //可以处理的id
                        // The web route is taken only when id and rs_url are both non-empty and id
                        // equals the fixed supported value. Any other combination leaves
                        // isInterceptedPayment false.
                        if (!TextUtils.isEmpty(rsId) && !TextUtils.isEmpty(rsUrl) && rsId.equals(supportPaymentIds)) {
                            Map<String, String> tradeData = orderData.getTrade_data();
                            // buildPayUrl adds showTitlebar to tradeData in place before it builds
                            // the query string.
                            String payUrl = buildPayUrl(activity, rsUrl, tradeData);
                            // The dialog is created and shown inside a runnable handed to
                            // RastarSdkCore.post, not directly in this network callback. The
                            // dialog receives payCallback, so its outcome reaches the caller.
                            RastarSdkCore.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    PaymentDialog dialog = new PaymentDialog(activity);
                                    dialog.setPaymentInfo(orderData.getCch_data().getProduct_id(), orderData.getR_order_no(),
                                            payUrl, orderData.getCch_data().getNotify_url(),
                                            orderData.getCch_data().getCheck_bills_url(), payInfo.getGoodsName(),
                                            payInfo.getMoney(), payInfo.getCurrency(), payCallback);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    dialog.show();
                                    //隐藏floatBall
                                    FloatWindowManager.getInstance().hideFlowBall();
                                }
                            });
                            isInterceptedPayment = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isInterceptedPayment) {
                        return;
                    }
                }

                //接入谷歌支付通道
                payWithGoogle(activity, orderData.getCch_data().getProduct_id(), payInfo.getGoodsName(), orderData.getR_order_no(),
                        payInfo.getMoney(), orderData.getCch_data().getNotify_url());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d(LOG_TAG, "create order fail -> " + throwable.toString());
                if (payCallback != null) {
                    // The full toString of the throwable is passed on, while the token failure in
                    // pay passes only its message.
                    payCallback.onResult(new RastarResult(5002, null, throwable.toString()));
                }
            }
        });
    }

    /**
     * 接入谷歌支付
     *
     * @param activity
     * @param goodsIdentifier 商品唯一标识
     * @param goodsName       商品名称
     * @param orderId         订单号
     * @param money           商品价格
     * @param orderExt        支付成功回调的外部参数
     */
    public void payWithGoogle(final Activity activity, String goodsIdentifier, String goodsName, String orderId, String money, String orderExt) {
        // Looks up the component registered as "GOOGLE" for "PAY". A null result answers 5002 and
        // nothing is posted.
        final RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent("GOOGLE", "PAY");
        if (pay == null) {
            if (payCallback != null) {
                payCallback.onResult(new RastarResult(5002, null, "Google in-app billing not available!"));
            }
            return;
        }

        PayInfo payInfo = new PayInfo();
        // The product id travels in goodsDesc and the notify URL in orderExt; payWithChannel fills
        // the same slots.
        payInfo.setGoodsDesc(goodsIdentifier);//商品唯一标识
        payInfo.setGoodsName(goodsName);
        payInfo.setOrderId(orderId);//订单号
        payInfo.setMoney(money);
        payInfo.setOrderExt(orderExt);
        // Unlike payWithChannel, which calls pay on the current thread, the Google call is posted
        // through RastarSdkCore.post.
        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                pay.pay(activity, payInfo, payCallback);
            }
        });
    }

    /***
     * 创建订单后会返回一个支付通道 接入第三方通道支付
     * @param activity
     * @param channelName 通道名称
     * @param goodsName 商品名称
     * @param money 商品价格
     * @param orderData 订单的返回结构
     * @param payOperationMode 支付操作模式
     * @param callback
     */
    private void payWithChannel(Activity activity, String channelName, String goodsName, String money,
                                OrderData orderData, int payOperationMode, RastarCallback callback) {
        // The component is looked up by the channel name from the config. For a name such as abc,
        // the failure message reads "abc channel payment not supported".
        RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent(channelName, "PAY");
        if (pay == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(5002, null,
                        String.format("%s channel payment not supported", channelName)));
            }
            return;
        }
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsDesc(orderData.getCch_data().getProduct_id()); //商品唯一标识
        payInfo.setGoodsName(goodsName);
        payInfo.setOrderId(orderData.getR_order_no());
        payInfo.setMoney(money);
        payInfo.setOrderExt(orderData.getCch_data().getNotify_url());
        payInfo.putIntExtra("pay_operation_mode", payOperationMode);
        pay.pay(activity, payInfo, callback);
    }

    private HashMap<String, String> buildOrderParams(PayInfo payInfo, String token) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is taken when the order is built, not when the token was fetched.
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));

        params.put("cch_id", RastarSdkCore.getInstance().getCCHID()); // 渠道ID
        params.put("app_id", RastarSdkCore.getInstance().getAppID()); // 应用ID
        params.put("md_id", RastarSdkCore.getInstance().getMDID());
        params.put("sys_language", SDKUtils.getLanguageCode()); // 系统语言
        params.put("time_zone", SDKUtils.getTimeZoneID()); // 时区标识
        // The device id is derived from the current activity held by RastarSdkCore, not from the
        // activity passed to pay.
        params.put("device_id", SDKUtils.getDev(RastarSdkCore.getInstance().getCurrentActivity())); // 设备号
        params.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());  // sdk 版本
        params.put("token", token);  //token
        params.put("role_id", payInfo.getRoleId());//角色id
        params.put("role_name", payInfo.getRoleName());//角色名称
        params.put("role_level", payInfo.getRoleLevel());//角色等级
        params.put("server_id", payInfo.getServerId()); //服务器ID
        params.put("server_name", payInfo.getServerName());//服务器名称

        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        // Without an account, access_token is sent as an empty string rather than being left out.
        params.put("access_token", accountInfo == null ? "" : accountInfo.getAccess_token());//access_token

        params.put("order_amt", payInfo.getMoney()); //订单金额
        params.put("app_order_no", payInfo.getOrderId());// 外部订单号
        params.put("app_subject", payInfo.getGoodsName());// 支付主题
        params.put("app_ext", payInfo.getOrderExt());// 支付透传信息
        params.put("currency", payInfo.getCurrency()); //币种

        //设置设备信息
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("os", "android");
        params.put("android_id", DeviceUtils.getAndroidID());

        // 渠道支付参数
        params.put("cch_pay_data", "");

        // ad_id is read from the "rs_sdk_config" preferences and added only when it is non-empty,
        // so the key is absent otherwise.
        String adId = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    private String buildPayUrl(Context context, String rsUrl, Map<String, String> map) {
        // This writes into the caller's map, so the OrderData trade_data passed from createOrder
        // also gains showTitlebar=1.
        map.put("showTitlebar", "1");
        String querystring = buildQueryString(map);

        String payUrl;
        // Example: rsUrl "/pay" with query "a=1&showTitlebar=1" gives "/pay?a=1&showTitlebar=1".
        // With rsUrl "/pay?x=2" the joiner is "&", giving "/pay?x=2&a=1&showTitlebar=1".
        if (rsUrl.contains("?")) {
            payUrl = rsUrl + "&" + querystring;
        } else {
            payUrl = rsUrl + "?" + querystring;
        }
        LogUtils.d(LOG_TAG, "payUrl --> " + payUrl);
        return payUrl;
    }

    /**
     * 将参数转换为querystring字符串
     *
     * @param params 请求参数map
     * @return querystring
     */
    private String buildQueryString(Map<String, String> params) {
        // Returns null for a null map. Keys and values are joined as they are, without URL
        // encoding, in the map's iteration order.
        String queryString = null;
        if (params != null) {
            StringBuilder signBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                signBuilder.append(key).append("=").append(value).append("&");
            }
            // Drops the '&' left after the last pair. For example, entries a=1 and b=2 give
            // "a=1&b=2&", which becomes "a=1&b=2", with pair order following the map.
            signBuilder.replace(signBuilder.length() - 1, signBuilder.length(), "");
            queryString = signBuilder.toString();
        }
        return queryString;
    }
}
