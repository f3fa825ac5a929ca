// Stand-in for ExoPlayer's PlayerView (com.google.android.exoplayer2.ui), written for this build: a
// FrameLayout holding the shutter view, with the player attached to it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    public final View shutter;
    Player player;
    public boolean useController = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shutter = new View(context);
        shutter.setBackgroundColor(0xff000000);
        addView(shutter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the player; unlike ExoPlayer's PlayerView, nothing renders video, so the shutter
     * stays shown.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setShutterBackgroundColor(int color) {
        shutter.setBackgroundColor(color);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }
}
