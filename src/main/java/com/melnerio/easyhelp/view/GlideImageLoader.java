/*
 * Banner image loader that takes each banner item as a BannerBean and has Glide load its picture
 * into the page's view.
 */
package com.melnerio.easyhelp.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.bean.BannerBean;
import com.youth.banner.loader.ImageLoader;

/**
 * Draws a banner page: the BannerBean's picture through Glide.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other item type throws ClassCastException here.
        Glide.with(context).load(((BannerBean) path).getPicture()).into(imageView);
    }
}
