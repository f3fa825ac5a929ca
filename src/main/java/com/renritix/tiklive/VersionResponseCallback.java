package com.renritix.tiklive;

import androidx.annotation.NonNull;

import java.io.IOException;

import oa.d0_2;

/**
 * Turns a response into one of three ApiCallback calls, always posted to owner.activity's UI
 * thread.
 */
public class VersionResponseCallback implements oa.g_2{
    public final ApiClient owner;
    public final ApiClient.ApiCallback callback;
    public VersionResponseCallback(ApiClient owner, ApiClient.ApiCallback callback) { this.owner = owner; this.callback = callback;}

    @Override
    public void a(@NonNull oa.f_2 call, @NonNull d0_2 response) throws IOException {
        // The body is read once, here, before posting, and the same string goes to onSuccess or
        // onFailure.
        final String body = response.q.n();
        // Values 200 to 299 inclusive go to onSuccess and all others to onFailure. For example 204
        // succeeds and 304 fails.
        if(200 <= response.n && 299 >= response.n){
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

    /**
     * I/O failures reach onNetworkError without the exception.
     */
    @Override
    public void b(@NonNull oa.f_2 call, @NonNull IOException e) {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onNetworkError();
            }
        });
    }
}
