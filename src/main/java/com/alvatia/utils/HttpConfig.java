/*
 * Thin wrappers over Const.sendGet that fix a 30-second timeout and can parse the body as JSON.
 */
package com.alvatia.utils;

import com.alvatia.vamos.Const;

import org.json.JSONObject;

/**
 * Plain HTTP GET helpers; callers run them off the main thread.
 */
public class HttpConfig {

    /**
     * Returns the body of a GET on the url, its lines joined with no separator.
     */
    public String httpGet(String url) throws Exception {
        return new Const().sendGet(url, 30000);
    }

    public static JSONObject getJSONfromURL(String url) throws Exception {
        // An empty body, or one that is not a JSON object, makes the JSONObject constructor throw
        // JSONException to the caller.
        return new JSONObject(new HttpConfig().httpGet(url));
    }
}
