// Stand-in for ExoPlayer's Player (com.google.android.exoplayer2), written for this build.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
}
