/*
 * An ImageView that fetches an image on a new thread, using resolve and read from
 * GetJSONObjectPostUtil, decodes the bytes into a Bitmap, and posts it back to the view's UI
 * thread.
 */
package com.tornelor.ws.httptools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.net.URL;

/**
 * An ImageView that shows the image at an address, fetched off the main thread.
 */
public class LoadNetImageView extends ImageView {
    public LoadNetImageView(Context context) {
        super(context);
    }

    public void setImageUrl(Context context, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    byte[] data = GetJSONObjectPostUtil.read(new URL(GetJSONObjectPostUtil.resolve(url)).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // If the bytes cannot be decoded the bitmap is null, and setting it clears the
                    // image.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (java.io.IOException e) {
                    // I/O failures are only logged, so the view keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
