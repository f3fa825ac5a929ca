// Stand-in for Glide's RequestListener under its obfuscated name (m3.e_2), written for this build.
package m3;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import w2.q_2;
import n3.h_2;

public interface e_2 extends RequestListener<Object> {
    // onLoadFailed
    boolean a(q_2 e, Object model, h_2 target, boolean isFirstResource);

    // onResourceReady
    boolean b(Object resource, Object model, h_2 target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource);

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        return a(e, model, target, isFirstResource);
    }

    @Override
    default boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
        return b(resource, model, target, dataSource, isFirstResource);
    }
}
