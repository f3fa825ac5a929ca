package com.renritix.tiklive;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.RequestListener;

/**
 * Glide listener that hides a tile's progress spinner once its thumbnail load ends.
 */
public final class ThumbnailLoadListener implements RequestListener<Drawable> {

    public final GalleryFragment.GalleryAdapter.ContentViewHolder holder;

    @Override
    public void a() {
        // Also hides the spinner on failure, so a broken file never shows a spinner forever.
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b(Object obj) {
        Drawable drawable = (Drawable) obj;

        holder.progressBar.setVisibility(View.GONE);
    }

    public ThumbnailLoadListener(GalleryFragment.GalleryAdapter.ContentViewHolder holder) {
        this.holder = holder;
    }
}
