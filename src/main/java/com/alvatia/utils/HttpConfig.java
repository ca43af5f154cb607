package com.alvatia.utils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET helpers; callers run them off the main thread.
 */
public class HttpConfig {

    /**
     * Returns the body of a GET on the url, its lines joined with no separator.
     */
    public String httpGet(String urll) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(urll).openConnection();
        con.setRequestMethod("GET");
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        StringBuilder response = new StringBuilder();
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        con.disconnect();
        return response.toString();
    }

    public static JSONObject getJSONfromURL(String url) throws Exception {
        return new JSONObject(new HttpConfig().httpGet(url));
    }
}
