/*
 * Sends a form-encoded POST with HttpURLConnection and returns the response body as one string, or
 * null on failure. The two-argument post passes 15 s connect and 30 s read timeouts to the
 * four-argument version. That version checks the URL with HttpUtils.verifyURL, writes any
 * parameters, then reads the reply. It disconnects in finally on both success and failure. Errors
 * are printed, logged through LogUtils and saved through LogConfig.saveExceptionLog.
 */
package com.netease.environment.http;

import com.netease.environment.config.LogConfig;
import com.netease.environment.utils.HttpUtils;
import com.netease.environment.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpPost {
    private static final String TAG = HttpPost.class.getSimpleName();

    /**
     * Timeouts are in milliseconds, so 15 * 1000 is 15 seconds and 30 * 1000 is 30 seconds.
     */
    private static final int CONNECT_TIME_OUT_DEFAULT = 15 * 1000;
    private static final int READ_TIME_OUT_DEFAULT = 30 * 1000;

    public static String post(String url, String params) {
        return post(url, params, CONNECT_TIME_OUT_DEFAULT, READ_TIME_OUT_DEFAULT);
    }

    public static String post(String url, String params, int connectTimeOut, int readTimeOut) {
        // A URL rejected by verifyURL returns null before any connection is opened.
        if (!HttpUtils.verifyURL(url)) {
            return null;
        }
        HttpURLConnection httpURLConnection = null;
        StringBuilder stringBuilder = null;
        try {
            URL complete_url = new URL(url);
            httpURLConnection = (HttpURLConnection) complete_url.openConnection();

            httpURLConnection.setConnectTimeout(connectTimeOut);
            httpURLConnection.setReadTimeout(readTimeOut);

            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Connection: close asks the server not to keep the socket alive, in line with the
            // disconnect in finally.
            httpURLConnection.setRequestProperty("Connection", "close");

            // Null or empty params send no body, but the request still goes out as POST.
            if (params != null && params.length() > 0) {
                // getBytes uses the platform default charset, and the fixed length must be the
                // byte count, not the character count: a 10-character string holding one two-byte
                // character gives 11.
                byte[] postData = params.getBytes();
                httpURLConnection.setFixedLengthStreamingMode(postData.length);

                OutputStream outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                outputStream.write(postData);
                outputStream.flush();
                outputStream.close();
            }

            // Writing the body already opened the connection, in which case this call has no
            // effect; it opens the connection only when no params were sent.
            httpURLConnection.connect();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            stringBuilder = new StringBuilder();
            String inputLine;
            // readLine strips line terminators, so a multi-line body comes back with its lines
            // joined and no newlines between them.
            while ((inputLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(inputLine);
            }
            bufferedReader.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.toString());
            LogConfig.saveExceptionLog(e);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.toString());
            LogConfig.saveExceptionLog(e);
            stringBuilder = null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.toString());
            LogConfig.saveExceptionLog(e);
            stringBuilder = null;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        // Null when the URL fails verification or an exception is thrown, also partway through
        // reading, so a cut-off body is never returned.
        return stringBuilder == null ? null : stringBuilder.toString();
    }
}
