/*
 * Starts a background thread that asks Picasso to fetch each non-empty URL into its cache without
 * displaying it.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.image;

import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagePreloader {

    /**
     * 预加载网络图片
     *
     * @brief : 预加载网络图片到本地缓存内
     */
    public static void preloadImages(final ArrayList<String> urls) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is read on the new thread, so callers should not change it afterwards;
                // null or empty entries are skipped by preloadImage.
                for (int i = 0; i < urls.size(); i++) {
                    preloadImage(urls.get(i));
                }
            }
        }).start();

    }

    /**
     * 预加载网络图片
     *
     * @brief : 预加载网络图片到本地缓存内
     */
    public static void preloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(url)
                    .fetch();
        }

    }

}
