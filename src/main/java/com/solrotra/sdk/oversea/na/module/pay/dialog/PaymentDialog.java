/*
 * Lets the user pay for one product either through Google payment or through a web payment page,
 * showing its name and price with a currency symbol. setPaymentInfo must run before the dialog is
 * shown, because setUiBeforeShow reads those fields. Google payment hands the order to
 * RastarSdkPay. Web payment registers the order with PayAnalyzer and opens PayWebDialog. Both
 * buttons share a one-second tap guard kept on RastarSdkPay, and closing by button or back key
 * reports 5003.
 */
package com.solrotra.sdk.oversea.na.module.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;

import java.util.Currency;

public class PaymentDialog extends BaseDialog<PaymentDialog> {

    private LinearLayout googlePayLayout;
    private LinearLayout otherPayLayout;
    private ImageButton closeButton;
    private TextView goodsNameView;
    private TextView goodsPriceView;

    private RastarCallback callback;

    private String productCode;
    private String orderId;
    private String payUrl;
    private String extraData;
    private String checkBillsUrl;
    private String goodsName;
    private String goodsPrice;
    private String currencyCode;
    private long lastClickTime = 0;

    public PaymentDialog(Context context) {
        super(context);
    }

    /**
     * Only stores values; currencyCode must be a valid ISO 4217 code, since Currency.getInstance
     * throws for null or unknown codes in setUiBeforeShow.
     */
    public void setPaymentInfo(
            String productCode,
            String orderId,
            String payUrl,
            String extraData,
            String checkBillsUrl,
            String goodsName,
            String goodsPrice,
            String currencyCode,
            RastarCallback callback
    ) {
        this.productCode = productCode;

        this.orderId = orderId;
        this.payUrl = payUrl;
        this.extraData = extraData;

        this.checkBillsUrl = checkBillsUrl;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.currencyCode = currencyCode;

        this.callback = callback;
    }


    @Override
    public View onCreateView() {
        //填充布局
        View inflate = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_pay_payment_dialog", mContext), null);
        //找到id布局
        closeButton = (ImageButton) inflate.findViewById(ResourcesUtils.getID("rs_ppd_close_btn", mContext));
        goodsNameView = (TextView) inflate.findViewById(ResourcesUtils.getID("rs_ppd_goods_name_tv", mContext));
        goodsPriceView = (TextView) inflate.findViewById(ResourcesUtils.getID("rs_ppd_goods_price_tv", mContext));
        googlePayLayout = (LinearLayout) inflate.findViewById(ResourcesUtils.getID("rs_ppd_google_payment_ly", mContext));
        otherPayLayout = (LinearLayout) inflate.findViewById(ResourcesUtils.getID("rs_ppd_other_payment_ly", mContext));

        // Back key reports 5003 and restores the floating ball; outside touches don't close the
        // dialog.
        this.setCancelable(true);
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("user cancel pay. on click back key down.");
                if (callback != null) {
                    callback.onResult(new RastarResult(5003, null, "user cancel pay."));
                }
                FloatWindowManager.getInstance().showFlowBall();
            }
        });
        this.setCanceledOnTouchOutside(false);
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        // set text
        goodsNameView.setText(goodsName);
        // The symbol follows the default locale: USD with price "0.99" shows "$0.99" in an English
        // US locale, but may show "US$0.99" elsewhere.
        String currencySymbol = Currency.getInstance(currencyCode).getSymbol();

        goodsPriceView.setText(currencySymbol + goodsPrice);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports 5003; with no callback the cancel is silent.
                dismiss();
                LogUtils.d("user cancel pay. on click cancel btn.");
                if (callback != null) {
                    callback.onResult(new RastarResult(5003, null, "user cancel pay."));
                }
                FloatWindowManager.getInstance().showFlowBall();
            }
        });
        googlePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is shared with the other button and is also reset on ignored taps,
                // so taps at 0, 800 and 1600 ms start only the first payment.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - RastarSdkPay.getInstance().lastPayTime > 1000) {
                    RastarSdkPay.getInstance().lastPayTime = currentTimeMillis;
                    // This path does not add the order to PayAnalyzer.
                    RastarSdkPay.getInstance().payWithGoogle(
                            RastarSdkCore.getInstance().getCurrentActivity(),
                            productCode,
                            goodsName,
                            orderId,
                            goodsPrice,
                            extraData
                    );
                    dismiss();
                }
                RastarSdkPay.getInstance().lastPayTime = currentTimeMillis;
            }
        });

        otherPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - RastarSdkPay.getInstance().lastPayTime > 1000) {
                    RastarSdkPay.getInstance().lastPayTime = currentTimeMillis;
                    PayWebDialog payWebDialog = new PayWebDialog(mContext);
                    payWebDialog.setPayParams(callback, payUrl);
                    if (payWebDialog.isShowing()) {
                        payWebDialog.dismiss();
                    }
                    if (PaymentDialog.this.isShowing()) {
                        PaymentDialog.this.dismiss();
                    }
                    // Queued for server checks before the page opens, so the order stays tracked
                    // even if the user then cancels the web dialog.
                    PayAnalyzer.getInstance().enqueueOrder(orderId);
                    payWebDialog.show();
                }
                RastarSdkPay.getInstance().lastPayTime = currentTimeMillis;
            }
        });
    }

    @Override
    public void setMaxHeight() {
        // Allows the dialog to grow to the full screen height.
        this.mMaxHeight = this.mDisplayMetrics.heightPixels;
    }
}
