package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (not served by any registry). There are no social services here: each
 * platform it hands out reports that sharing is unavailable.
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
