/*
 * Before each draw, compares the rotation of fab's s with the cached fab.m. On a change it stores
 * the new value and calls fab.r().
 */
package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

public class PreDrawRotationListener implements ViewTreeObserver.OnPreDrawListener {

    public final FloatingActionButtonImpl fab;

    public PreDrawRotationListener(FloatingActionButtonImpl fab) {
        this.fab = fab;
    }

    @Override
    public boolean onPreDraw() {
        float rot = fab.s.getRotation();
        if(fab.m != rot) {
            fab.m = rot;
            fab.r();
        }

        // Returning false here would cancel this frame's draw.
        return true;
    }
}
