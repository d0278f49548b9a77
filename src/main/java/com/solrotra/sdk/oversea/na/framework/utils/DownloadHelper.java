/*
 * Opens web pages inside ServiceCenterActivity, builds page URLs that carry app and account
 * parameters, and hands download URLs to whatever app handles ACTION_VIEW. The query parameters
 * come from RastarSdkCore and the given AccountInfo.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.activity.ServiceCenterActivity;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;

/**
 * 打开网页、拼接网页参数、下载
 */
public class DownloadHelper {

    /**
     * 在 ServiceCenterActivity 中打开 url
     */
    public void openUrl(Context context, String url) {
        Intent intent = new Intent(context, ServiceCenterActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 给 url 加上游戏和账号参数
     */
    public String buildUrl(Context context, String url, AccountInfo accountInfo) {
        // A null account, or an account without a user detail, still yields a URL. In that case
        // the page gets uid and access_token as empty values.
        UserDetail userDetail = accountInfo == null ? null : accountInfo.getUserDetail();
        // appendQueryParameter percent-encodes each value and keeps any query already in url,
        // adding these five parameters after it.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("app_id", RastarSdkCore.getInstance().getAppID())
                .appendQueryParameter("cch_id", RastarSdkCore.getInstance().getCCHID())
                .appendQueryParameter("md_id", RastarSdkCore.getInstance().getMDID())
                .appendQueryParameter("uid", userDetail == null ? "" : userDetail.getUid())
                .appendQueryParameter("access_token", accountInfo == null ? "" : accountInfo.getAccess_token())
                .build().toString();
    }

    /**
     * 交给系统下载
     */
    public void download(Context context, String url) {
        // The system picks the handling app, typically a browser, and that app performs the
        // download.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
