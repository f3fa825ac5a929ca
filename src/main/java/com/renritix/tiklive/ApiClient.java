package com.renritix.tiklive;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oa.b0_2;
import oa.d0_2;
import oa.f_2;
import oa.g_2;
import oa.h_2;
import oa.t_2;
import oa.v_2;
import oa.w_2;
import oa.z_2;

/**
 * Sends form-encoded POSTs to api-server.example and reports every outcome on the UI thread of the
 * activity given at construction.
 */
public class ApiClient {

    public Activity activity;
    public z_2 client;

    public ApiClient(Activity activity) {
        this.activity = activity;

        List<h_2.b_2> pins = new ArrayList<>();
        // Each hash is registered for api-server.example, the only host this client posts to.
        String[] pinHashes = {
                "sha256/iQ4rzUS4odjnCXDbnFsKFmoO7T5SNLLZzE95pxkiRtw=",
                "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=",
                "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="
        };
        for (String pin : pinHashes) {
            pins.add(new h_2.b_2("api-server.example", pin));
        }
        h_2 certificatePinner = new h_2(t9.i_2.B(pins), null, 2);
        z_2.a_2 builder = new z_2.a_2();
        builder.q = certificatePinner;
        TimeUnit unit = TimeUnit.SECONDS;
        // All three timeouts on the builder are set to 30 seconds.
        builder.r = pa.c_2.b("timeout", 30L, unit);
        builder.t = pa.c_2.b("timeout", 30L, unit);
        builder.s = pa.c_2.b("timeout", 30L, unit);
        this.client = new z_2(builder);
    }

    public interface ApiCallback {
        void onSuccess(String response);
        void onNetworkError();
        void onFailure(String message);
    }

    public void sendPost(String path, Map<String, String> params, final ApiCallback callback) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // form-encodes each name and value before they go into the body
            w_2.b_2 urlHelper = w_2.l;
            names.add(w_2.b_2.a(urlHelper, key, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
            values.add(w_2.b_2.a(urlHelper, value, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
        }
        t_2 formBody = new t_2(names, values);
        // The map is empty, so no extra headers are added to the request.
        v_2 responseHeaders = v_2.i(new HashMap<String, String>());
        b0_2.a_2 builder = new b0_2.a_2()
                .e("https://api-server.example/app/api"+path)
                .c(responseHeaders)
                .d("POST", formBody);
        b0_2 request = builder.a();

        sa.e_2 call = new sa.e_2(client, request, false);
        call.e(new g_2() {
            @Override
            public void a(f_2 call, d0_2 response) throws IOException {
                // The body is read here, before the hop to the UI thread, so the runnable only
                // carries the finished string. A connection lost while reading is a network error.
                final String responseBody;
                try {
                    responseBody = response.q.n();
                } catch (IOException e) {
                    b(call, e);
                    return;
                }
                // Only 200 to 299 count as success. A 404 or 500 body still reaches onFailure, and
                // onNetworkError is reserved for IOExceptions.
                final boolean success = response.n >= 200 && response.n <= 299;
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
            public void b(f_2 call, IOException e) {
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
