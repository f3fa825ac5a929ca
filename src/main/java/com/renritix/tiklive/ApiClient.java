/*
 * Sends form-encoded POST requests to one pinned API host and hands each outcome back on the
 * Activity's UI thread. The constructor builds a single OkHttpClient, pinned to three certificate
 * hashes and with 30-second timeouts, and every call to sendPost reuses it. sendPost encodes the
 * map, appends the path to the fixed base URL and enqueues the call. The reply then goes to
 * exactly one ApiCallback method: onSuccess for a 2xx body, onFailure with the body for any other
 * status, or onNetworkError when the request or the body read throws.
 */
package com.renritix.tiklive;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    public Activity activity;
    public OkHttpClient client;

    public ApiClient(Activity activity) {
        this.activity = activity;

        List<CertificatePinner.Pin> pins = new ArrayList<>();
        String[] pinHashes = {
                "sha256/iQ4rzUS4odjnCXDbnFsKFmoO7T5SNLLZzE95pxkiRtw=",
                "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=",
                "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="
        };
        for (String pin : pinHashes) {
            // Only this host name is pinned, so requests to any other host would go through
            // without pin checks. A server chain matching none of the three hashes fails the
            // connection, and sendPost reports that as onNetworkError.
            pins.add(new CertificatePinner.Pin("api-server.example", pin));
        }
        CertificatePinner certificatePinner = new CertificatePinner(CollectionsKt.toSet(pins), null);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.certificatePinner(certificatePinner);
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.writeTimeout(30L, unit);
        builder.readTimeout(30L, unit);
        this.client = builder.build();
    }

    public interface ApiCallback {
        void onSuccess(String response);
        void onNetworkError();
        void onFailure(String message);
    }

    public void sendPost(String path, Map<String, String> params, final ApiCallback callback) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // A null map, or a null key or value, throws a NullPointerException at the length() calls
        // before any request is built.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // form-encodes each name and value before they go into the body
            names.add(HttpUrl.Companion.canonicalize$okhttp(key, 0, key.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
            values.add(HttpUrl.Companion.canonicalize$okhttp(value, 0, value.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
        }
        FormBody formBody = new FormBody(names, values);
        // An empty map yields an empty header set, so the request carries only the headers the
        // client adds itself.
        Headers headers = Headers.of(new HashMap<String, String>());
        Request.Builder builder = new Request.Builder()
                .url("https://api-server.example/app/api"+path)
                .headers(headers)
                .method("POST", formBody);
        Request request = builder.build();

        sa.e_2 call = new sa.e_2(client, request, false);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before the hop to the UI thread, so the runnable only
                // carries the finished string. A connection lost while reading is a network error.
                final String responseBody;
                try {
                    responseBody = response.body().string();
                } catch (IOException e) {
                    // This reuses the outer onFailure, so a body-read error reaches the caller as
                    // onNetworkError, the same as a failed connection.
                    onFailure(call, e);
                    return;
                }
                // Only codes 200 through 299 count as success. For example, 204 gives onSuccess
                // with an empty string, while 302 or 500 give onFailure with whatever body the
                // server sent.
                final boolean success = response.code() >= 200 && response.code() <= 299;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success)
                            callback.onSuccess(responseBody);
                        else
                            callback.onFailure(responseBody);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Posting through runOnUiThread means every ApiCallback method runs on the UI
                // thread, so callers can touch views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetworkError();
                    }
                });
            }
        });
    }

}
