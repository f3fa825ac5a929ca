// Stand-in for OkHttp's RealCall (obfuscated sa.e_2), written for this build: hands on to okhttp3.
package sa;

import java.io.IOException;

import oa.b0_2;
import oa.d0_2;
import oa.f_2;
import oa.g_2;
import oa.z_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class e_2 implements f_2 {
    public final z_2 client;
    public final b0_2 request;

    public e_2(z_2 client, b0_2 request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
    }

    // enqueue
    public void e(final g_2 callback) {
        client.client.newCall(route(request.request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.b(e_2.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    callback.a(e_2.this, new d0_2(r));
                }
            }
        });
    }

    // The setting app.server (e.g. http://127.0.0.1:8080), read at send time, points the app's
    // server hosts at another base; unset leaves requests unchanged.
    static Request route(Request request) {
        String base = System.getProperty("app.server");
        HttpUrl url = request.url();
        if (base == null || !(url.host().equals("api-server.example") || url.host().equals("api.example"))) return request;
        HttpUrl to = HttpUrl.get(base);
        return request.newBuilder().url(url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
    }
}
