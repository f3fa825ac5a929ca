// Stand-in for OkHttp's RealCall (obfuscated sa.e_2), written for this build: hands on to okhttp3. It stays under this
// name as the one place where the setting app.server points the app's server hosts at this machine.
package sa;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class e_2 {
    public final OkHttpClient client;
    public final Request request;

    public e_2(OkHttpClient client, Request request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
    }

    public void enqueue(Callback callback) {
        client.newCall(route(request)).enqueue(callback);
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
