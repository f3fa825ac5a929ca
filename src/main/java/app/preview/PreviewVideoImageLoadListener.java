/*
 * A Glide request listener for the preview screen that hides the activity's progress bar once the
 * image resource is ready and leaves it visible on failure. Returning false from both methods lets
 * Glide apply the result to its target as usual.
 */
package app.preview;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.renritix.tiklive.PreviewActivity;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PreviewVideoImageLoadListener implements RequestListener {
    public final PreviewActivity activity;

    public PreviewVideoImageLoadListener(PreviewActivity activity) {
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
