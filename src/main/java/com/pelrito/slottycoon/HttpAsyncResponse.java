package com.pelrito.slottycoon;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

class HttpAsyncResponse {

    private final AsyncResponse<JsonObject> listener;

    HttpAsyncResponse(AsyncResponse<JsonObject> listener) {
        this.listener = listener;
    }

    //POSTs the params form-encoded; the listener gets the answer's JSON object on the main thread
    void Post(String url, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        new HttpTask() {
            @Override
            protected void onPostExecute(String response) {
                if (response == null)
                    return;
                try {
                    JsonElement json = JsonParser.parseString(response);
                    if (json.isJsonObject())
                        listener.onTaskCompleted(json.getAsJsonObject());
                    else
                        Log.w("slottycoon", String.format("POST %s: not a JSON object: %s", url, response));
                } catch (JsonParseException e) {
                    Log.w("slottycoon", String.format("POST %s: not JSON: %s", url, response), e);
                }
            }
        }.setMethod(HttpTask.POST).execute(url, body.toString());
    }
}
