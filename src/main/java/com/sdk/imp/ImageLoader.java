package com.sdk.imp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sdk.api.InternalAdError;

import app.download.DownloadCache;

/** Shows an image from a url through the SDK's download cache; failures keep the view as is. */
public class ImageLoader {

    public static void load(Context context, final ImageView imageView, String url) {
        DownloadCache.load(context, url, false, new DownloadCache.DownloadListener2() {
            @Override
            public void onSuccess(String url, String path, boolean already) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }

            @Override
            public void onError(String url, InternalAdError error) {
            }
        });
    }
}
