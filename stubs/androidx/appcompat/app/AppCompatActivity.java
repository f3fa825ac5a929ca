// Stand-in for AndroidX's AppCompatActivity (androidx.appcompat.app), written for this build: an android.app.Activity
// that hosts androidx fragments (also from <fragment> tags), an activity-result registry, a back-press dispatcher and
// a toolbar action bar.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);
    private final ActivityResultRegistry registry = new ActivityResultRegistry(this);
    private final AppCompatDelegate delegate = new AppCompatDelegate(this);
    /**
     * Back presses do not pass through this dispatcher, because the class never overrides
     * onBackPressed, unlike AndroidX, whose activity routes them through it.
     */
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());

    public FragmentManager getSupportFragmentManager() { return fragments; }

    public ActivityResultRegistry getActivityResultRegistry() { return registry; }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() { return backDispatcher; }

    public AppCompatDelegate getDelegate() { return delegate; }

    /**
     * Wraps the platform bar in a new object on every call, unlike AppCompat, which returns one
     * held instance.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) return fragments.inflateFragment(parent, context, attrs);
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        registry.dispatchResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatchDestroy();
    }
}
