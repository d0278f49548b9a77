/*
 * Routes links clicked inside a WebView. App schemes, dial, mail and message links become Android
 * intents, a few chat schemes copy an id to the clipboard and open a messenger app, and every
 * other link is loaded back into the same view. Page start, page finish, load errors and each
 * intercepted link are also forwarded to an optional WebCallback. Before startActivity, the
 * app-scheme paths ask a shared helper whether any activity can take the intent.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.ClipboardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView通用配置
 */
public class SdkWebViewClient extends WebViewClient {
    private static final String MAILTO = "mailto:";
    private static final String WEIXIN = "weixin:";
    private static final String QQ = "qq:";
    private static final String TEL = "tel:";
    private Context mContext;
    private String startUrl;
    /**
     * Optional; only the two-argument constructor sets it, and every callback call checks it for
     * null.
     */
    private WebCallback mCallback;

    public SdkWebViewClient(Context context) {
        this.mContext = context;
    }

    public SdkWebViewClient(Context context, WebCallback callback) {
        this.mCallback = callback;
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // The callback sees the link before routing, so it is told even about links that are
        // handed off to another app.
        if (null != url) {
            try {
                if(null != mCallback){
                    mCallback.shouldOverrideUrlLoading(url);
                }

                if (url.startsWith("weixin://")) {
                    handleAppUrl(url);
                } else if (url.startsWith("alipay")) {
                    handleAppUrl(url);
                } else if (url.startsWith("intent") && url.contains("alipay")) {
                    handleAlipayWebUrl(url);
                } else if (url.startsWith(TEL)) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (url.startsWith(QQ)) {
                    // substring(3) drops the three-character "qq:" prefix, so "qq:12345" passes
                    // "12345".
                    openQQ(url.substring(3));
                } else if (url.startsWith(WEIXIN)) {
                    // Seven characters is the length of "weixin:", so "weixin:abc" yields "abc".
                    String weixinId = url.substring(7);
                    if(AppUtils.isInstallApp("com.tencent.mm")){
                        AppUtils.launchApp("com.tencent.mm");
                        ClipboardUtils.copyText(weixinId);
                        showToast(mContext,"微信号已复制到粘贴板");
                    }else{
                        showToast(mContext,"未安装微信，无法打开");
                    }
                } else if (url.startsWith(MAILTO)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } else if (url.startsWith("sms:") || url.startsWith("smsto:")
                        || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } else {
                    // Plain http(s) and every other link is loaded here by hand; because the
                    // method always returns true, this keeps navigation inside this WebView.
                    view.loadUrl(url);
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        // Returns true for every URL, null included, so the WebView never loads a link on its own
        // from this callback.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(null != mCallback){
            // The failing URL is passed first and the description second.
            mCallback.loadError(failingUrl,description);
        }
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(null != mCallback){
            mCallback.loadStart(url);
        }
        startUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(null != mCallback){
            mCallback.loadFinish(url);
        }
    }

    private void openQQ(String qqNum) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ClipboardUtils.copyText(qqNum);
        showToast(mContext,"已复制QQ号码到剪贴版");
        intent.setAction(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("imto://qq"));// 此处的qq是qq的uri固定scheme
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(mContext,"您的手机未安装手机QQ");
        }
    }

    private void handleAlipayWebUrl(String url) {
        try {
            Pattern pattern = Pattern.compile("scheme=(.*?);");
            Matcher matcher = pattern.matcher(url);
            String scheme = matcher.find() ? matcher.group(1) : null;

            Pattern packagePattern = Pattern.compile("package=(.*?);");
            Matcher packageMatcher = packagePattern.matcher(url);
            String packageName = packageMatcher.find() ? packageMatcher.group(1) : null;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Without a scheme value, the raw intent link is used unchanged as the data.
            if (!TextUtils.isEmpty(scheme)) {
                String schemeUrl = url.replaceFirst("intent", scheme);
                intent.setData(Uri.parse(schemeUrl));
            } else {
                intent.setData(Uri.parse(url));
            }

            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // The intent starts only when some activity resolves it, which avoids the exception
            // startActivity would throw and shows a toast instead.
            if (checkApkExist(mContext, intent)) {
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a custom-scheme link in any installed app that claims it, or shows a toast when none
     * does.
     */
    private void handleAppUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (checkApkExist(mContext, intent)) {
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "没有找到可用的应用.", Toast.LENGTH_SHORT).show();
        }
    }

    private void showToast(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * True when at least one activity matches the intent; flags 0 applies no extra filtering to
     * the query.
     */
    private boolean checkApkExist(final Context context, final Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.queryIntentActivities(intent, 0).size() > 0)
            return true;

        return false;
    }
}
