/*
 * Application subclass that sets up the shared ImageLoader singleton with its default
 * configuration once, when the app process starts, before any screen loads images.
 */
package com.pelrivex.yinyaowu.chengbenjia;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化图片加载器, 各界面的 displayImage 都依赖它
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
