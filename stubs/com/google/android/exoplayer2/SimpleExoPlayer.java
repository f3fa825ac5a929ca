// Stand-in for ExoPlayer's SimpleExoPlayer (com.google.android.exoplayer2), written for this build: a
// plain player that keeps its playlist, repeat mode and play state; nothing is decoded.
package com.google.android.exoplayer2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    final List<MediaItem> mediaItems = new ArrayList<>();
    int currentIndex;
    boolean playWhenReady;
    int repeatMode = REPEAT_MODE_OFF;
    public boolean prepared, released;

    SimpleExoPlayer() {
    }

    public void setMediaItems(List<MediaItem> items, boolean resetPosition) {
        mediaItems.clear();
        mediaItems.addAll(items);
        if (resetPosition) currentIndex = 0;
    }

    public MediaItem getCurrentMediaItem() {
        return currentIndex < mediaItems.size() ? mediaItems.get(currentIndex) : null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Only flags the player as prepared; unlike ExoPlayer, no media is loaded and no playback
     * state changes.
     */
    public void prepare() {
        prepared = true;
    }

    public void release() {
        released = true;
        prepared = false;
        playWhenReady = false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
