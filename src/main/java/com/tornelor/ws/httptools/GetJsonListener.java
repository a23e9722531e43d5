/*
 * Receives GetJSONObjectPostUtil's parsed reply or failure, on the main thread.
 */
package com.tornelor.ws.httptools;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public interface GetJsonListener {
    void onSuccessed(JSONObject result);

    void onFailed(HttpException error, String msg);
}
