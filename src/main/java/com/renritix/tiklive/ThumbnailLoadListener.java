/*
 * Hides a grid cell's loading spinner as soon as Glide finishes that cell's thumbnail request,
 * whether it succeeded or failed.
 */
package com.renritix.tiklive;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ThumbnailLoadListener implements RequestListener<Drawable> {

    /**
     * The cell whose progress bar this listener controls, fixed when GalleryAdapter binds it.
     */
    public final GalleryFragment.GalleryAdapter.ContentViewHolder holder;

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        // Returning false leaves Glide's default handling in place, so the target still receives
        // its error or loaded drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }

    public ThumbnailLoadListener(GalleryFragment.GalleryAdapter.ContentViewHolder holder) {
        this.holder = holder;
    }
}
