/*
 * Loads an image URL into an ImageView with Glide, tied to the given context, and shows the same
 * default picture while loading and when loading fails.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;

public class GlideOptions {

    /**
     * 加载网络图片，加载中和失败时显示默认图
     */
    public static void displayByUrl(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.video_no_img).error(R.mipmap.video_no_img);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
