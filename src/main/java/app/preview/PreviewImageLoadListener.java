/*
 * Listens to a Glide image request for the preview screen. When the image is ready it hides the
 * activity's progress bar; on failure the bar stays as it is. Both methods return false, so Glide
 * still delivers the result to the target itself.
 */
package app.preview;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.renritix.tiklive.PreviewActivity;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PreviewImageLoadListener implements RequestListener {
    public final PreviewActivity activity;

    public PreviewImageLoadListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        activity.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
