/*
 * OkHttp callback that turns a response into one of three ApiCallback calls on the owner
 * activity's UI thread. A 2xx status gives onSuccess with the body, any other status gives
 * onFailure with the body, and an I/O failure gives onNetworkError.
 */
package com.renritix.tiklive;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VersionResponseCallback implements Callback {
    public final ApiClient owner;
    public final ApiClient.ApiCallback callback;
    public VersionResponseCallback(ApiClient owner, ApiClient.ApiCallback callback) { this.owner = owner; this.callback = callback;}

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body is read here on OkHttp's worker thread, before the status check, so both
        // success and failure handlers receive it. It can only be read once.
        final String body = response.body().string();
        // Inclusive 200-299 range: for example, 204 counts as success, while 304 or 404 goes to
        // onFailure.
        if(200 <= response.code() && 299 >= response.code()){
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(body);
                }
            });
        }else{
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(body);
                }
            });
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onNetworkError();
            }
        });
    }
}
