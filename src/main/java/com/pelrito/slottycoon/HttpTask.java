package com.pelrito.slottycoon;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

//execute(url) or execute(url, form-encoded body); the result is the response body, null when the request failed
class HttpTask extends AsyncTask<String, Void, String> {

    static final String GET = "GET";
    static final String POST = "POST";

    private String method = GET;

    HttpTask setMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    protected String doInBackground(String... request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request[0]).openConnection();
            connection.setRequestMethod(method);
            if (request.length > 1) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(request[1].getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                Log.w("slottycoon", String.format("%s %s: HTTP %d", method, request[0], code));
                return null;
            }
            try (InputStream response = connection.getInputStream()) {
                return new String(response.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Log.w("slottycoon", String.format("%s %s failed", method, request[0]), e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
