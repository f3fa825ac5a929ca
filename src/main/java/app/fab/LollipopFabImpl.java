/*
 * Drives the button's elevation and translation Z from its view state, with two approaches split
 * by API level. On API 21, j() only refreshes the drawable state, and i() sets elevation and
 * translation Z directly on each state change. On later levels, j() builds a StateListAnimator and
 * hands it to s, and i() does nothing. d() and o() both branch on t's this$0.t flag and q().
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.util.ArrayList;

import shadow.ShadowViewDelegate;

public class LollipopFabImpl extends FloatingActionButtonImpl {
    public LollipopFabImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void g() {
    }

    @Override
    public void j(float elevation, float hoveredFocusedElevation, float pressedElevation) {
        // API 21 skips the StateListAnimator because i() sets the values by hand on that level.
        if(Build.VERSION.SDK_INT == 21) {
            this.s.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // StateListAnimator uses the first added state set that matches, so y takes precedence
            // over z, A and B. y uses pressedElevation as its target translation Z, and the next
            // three use hoveredFocusedElevation.
            stateListAnimator.addState(FloatingActionButtonImpl.y, this.createElevationAnimator(elevation, pressedElevation));
            stateListAnimator.addState(FloatingActionButtonImpl.z, this.createElevationAnimator(elevation, hoveredFocusedElevation));
            stateListAnimator.addState(FloatingActionButtonImpl.A, this.createElevationAnimator(elevation, hoveredFocusedElevation));
            stateListAnimator.addState(FloatingActionButtonImpl.B, this.createElevationAnimator(elevation, hoveredFocusedElevation));
            // The animator for C sets elevation at once and then runs translation Z back to 0 over
            // 100 ms.
            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList();
            animators.add(ObjectAnimator.ofFloat(this.s, "elevation", new float[]{elevation}).setDuration(0L));
            // On API 22 to 24, an extra 100 ms step first animates translation Z to its current
            // value, which holds it in place before the drop to 0.
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                animators.add(ObjectAnimator.ofFloat(this.s, View.TRANSLATION_Z, new float[]{this.s.getTranslationZ()}).setDuration(100L));
            }

            animators.add(ObjectAnimator.ofFloat(this.s, View.TRANSLATION_Z, new float[]{0.0F}).setDuration(100L));
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(FloatingActionButtonImpl.x);
            stateListAnimator.addState(FloatingActionButtonImpl.C, set);
            // For D, elevation and translation Z both go to 0.
            stateListAnimator.addState(FloatingActionButtonImpl.D, this.createElevationAnimator(0.0F, 0.0F));
            this.s.setStateListAnimator(stateListAnimator);
        }

        if(this.o()) {
            this.s();
        }

    }

    @Override
    public void n(ColorStateList backgroundTint) {
    }

    @Override
    public void h() {
        this.s();
    }

    @Override
    public void d(Rect padding) {
        // There are three cases. If t's this$0.t is set, the superclass decides. Otherwise q()
        // true gives zero padding. Otherwise each side gets minus half the size.
        if (((FloatingActionButton.ShadowDelegateImpl) t).this$0.t) {
            super.d(padding);
        } else if (q()) {
            padding.set(0, 0, 0, 0);
        } else {
            // Integer division truncates toward zero: size 56 gives -28 on each side, and size 55
            // gives -27.
            int offset = (0 - s.getSizeDimension()) / 2;
            padding.set(offset, offset, offset, offset);
        }
    }

    @Override
    public float c() {
        return this.s.getElevation();
    }

    @Override
    public boolean o() {
        // Returns true when t's this$0.t is set or q() is false, the same two flags that d()
        // checks.
        FloatingActionButton.ShadowDelegateImpl shadowImpl = (FloatingActionButton.ShadowDelegateImpl)super.t;

        return shadowImpl.this$0.t || !this.q();
    }

    /**
     * The second argument is the target translation Z for any state, since j() also passes
     * pressedElevation and 0 here. Elevation jumps at once (0 ms) while translation Z animates
     * over 100 ms; both start together under interpolator x.
     */
    public final Animator createElevationAnimator(float elevation, float hoveredFocusedTranslationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this.s, "elevation", new float[]{elevation}).setDuration(0L))
                .with(ObjectAnimator.ofFloat(this.s, View.TRANSLATION_Z, new float[]{hoveredFocusedTranslationZ}).setDuration(100L));
        set.setInterpolator(FloatingActionButtonImpl.x);
        return set;
    }

    @Override
    public void r() {

    }


    @Override
    public void i(int[] state) {
        // Only API 21 updates by hand; later levels rely on the StateListAnimator installed in
        // j().
        if(Build.VERSION.SDK_INT == 21) {
            float f = 0.0F;
            // Pressed takes precedence over focus and hover. When enabled, elevation is d and
            // translation Z is f when pressed, e_4 when focused or hovered, and 0 otherwise. When
            // disabled, both are 0.
            if(this.s.isEnabled()) {
                this.s.setElevation(d);
                if(this.s.isPressed()) {
                    this.s.setTranslationZ(this.f);
                } else if(!this.s.isFocused() && !this.s.isHovered()) {
                    this.s.setTranslationZ(f);
                } else {
                    this.s.setTranslationZ(e_4);
                }
            } else {
                this.s.setElevation(0.0F);
                this.s.setTranslationZ(f);
            }
        }
    }
}
