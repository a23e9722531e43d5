package com.tornelor.ws.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tornelor.ws.Infor.Mation_;
import com.tornelor.ws.httptools.GetJSONObjectPostUtil;
import com.tornelor.ws.httptools.GetJsonListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Requests to the server and the values kept in the "Mation" preference file.
 */
public class Futil {
    /**
     * The application context, handed over by BaseActivity; used where callers give none.
     */
    public static Context context;

    public static void xutils(String url, HashMap<String, String> map, Handler handler, int what) {
        xutils(url, map, handler, what, context);
    }

    /**
     * Posts map with the session fields added. A reply whose state is "1" reaches handler as
     * what, with the JSONObject as obj; any other reply shows its return_data.
     */
    public static void xutils(String url, HashMap<String, String> map, final Handler handler, final int what, final Context context) {
        AddHashMap(map);
        new GetJSONObjectPostUtil(url, map, new GetJsonListener() {
            @Override
            public void onSuccessed(JSONObject result) {
                if ("1".equals(result.optString("state"))) {
                    handler.sendMessage(Message.obtain(handler, what, result));
                } else {
                    Toast.makeText(context, result.optString("return_data"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void AddHashMap(HashMap<String, String> map) {
        map.put("member_id", getValue(context, "member_id", 2).toString());
        map.put("session_key", getValue(context, "session_key", 2).toString());
    }

    /**
     * type 2 is a string value, the only kind this file holds; "" when the key was never written.
     */
    public static Object getValue(Context context, String key, int type) {
        return new Mation_(context).getSharedPreferences().getString(key, "");
    }

    public static void saveValue(Context context, String key, String value, int type) {
        new Mation_(context).getSharedPreferences().edit().putString(key, value).apply();
    }
}
