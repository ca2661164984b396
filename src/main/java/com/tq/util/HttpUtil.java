/*
 * Sends one form-encoded POST and returns the response body as a single string. A failure at any
 * stage is logged and gives an empty string. Connecting, writing the body and reading the reply
 * each have their own try block, so each stage logs its own error before returning.
 */
package com.tq.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {
    public static String postDataToServer(String url, String Post_String) {

        HttpURLConnection conn;
        try {
            URL postUrl = new URL(url);
            conn = (HttpURLConnection) postUrl.openConnection();
            // Twenty seconds, applied only to opening the connection.
            conn.setConnectTimeout(20 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // Post_String is written as is, so the caller must pass it already in encoded
            // key=value&key=value form.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestMethod("POST"); //设置请求方法post
            conn.connect();
        } catch (MalformedURLException e1) {
            MLog.e("TwAndroid", "HttpUtil the url of the post is not correct! msg:" + e1.getMessage());
            return "";
        } catch (IOException e) {
            MLog.e("TwAndroid", "HttpUtil HttpURLConnection error! msg:" + e.getMessage());
            return "";
        }

        DataOutputStream dos = null;
        try {
            OutputStream os = conn.getOutputStream();
            dos = new DataOutputStream(os);
            // writeBytes keeps only the low byte of each char. The body must therefore already be
            // percent-encoded ASCII, or other characters are altered.
            dos.writeBytes(Post_String);
            dos.flush();
            dos.close();
        } catch (IOException e) {
            MLog.e("TwAndroid", "HttpUtil OutputStream error! msg:" + e.getMessage());
            return "";
        }

        StringBuffer sb = new StringBuffer();
        try {
            // Only a 200 reply yields a body. Any other code, including other 2xx codes, logs the
            // code and returns an empty string.
            int nCode = conn.getResponseCode();
            if (200 == nCode) {
                InputStream is = conn.getInputStream();
                InputStreamReader isReader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isReader);
                String line = null;

                // readLine strips line breaks, so a multi-line body comes back joined with no
                // separators. Decoding uses the platform default charset.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                isReader.close();
            } else {
                MLog.e("TwAndroid", "HttpUtil ResponseCode error! code:" + nCode);
                return "";
            }

        } catch (IOException e) {
            // A read error after a 200 reply does not return early. The method returns whatever
            // lines were collected before the error.
            MLog.e("TwAndroid", "HttpUtil InputReader error! msg:" + e.getMessage());
        }
        conn.disconnect();
        return sb.toString();
    }
}
