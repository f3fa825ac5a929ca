// Stand-in for OkHttp's FormBody (obfuscated oa.t_2), written for this build: a thin wrapper over okhttp3.
package oa;

import java.util.List;

import okhttp3.FormBody;

public class t_2 {
    public final FormBody body;

    // names and values come already form-encoded
    public t_2(List<String> encodedNames, List<String> encodedValues) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < encodedNames.size(); i++) builder.addEncoded(encodedNames.get(i), encodedValues.get(i));
        body = builder.build();
    }
}
