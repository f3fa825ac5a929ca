// Stand-in for AndroidX's FragmentManager (androidx.fragment.app), written for this build: adds fragments at once,
// runs their lifecycle, puts their views into containers and finds them by tag.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class FragmentManager {
    final AppCompatActivity host;
    private final ArrayList<Fragment> added = new ArrayList<>();

    public FragmentManager(AppCompatActivity host) { this.host = host; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        }
        return null;
    }

    // The fragment of a <fragment> tag with this android:id, or the last one added into that container
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).fragmentId == id) return added.get(i);
        }
        return null;
    }

    // Adds the fragment and brings it up; its view goes into the container with that id (none for 0)
    void add(Fragment f, int containerId, String tag) {
        added.add(f);
        f.performAttach(host, this, containerId, tag);
        f.fragmentId = containerId;
        f.performCreate();
        ViewGroup container = containerId != 0 ? host.findViewById(containerId) : null;
        View v = f.performCreateView(container);
        if (container != null && v != null) container.addView(v);
        f.performStart();
    }

    // A <fragment> tag met while inflating (android:name or class, android:id, android:tag): the fragment is added and
    // the view it makes is returned for the inflater to place
    public View inflateFragment(View parent, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.name, android.R.attr.id, android.R.attr.tag});
        String name = a.getString(0);
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        if (name == null) name = attrs.getAttributeValue(null, "class");
        Fragment f = Fragment.instantiate(context, name);
        added.add(f);
        f.performAttach(host, this, 0, tag);
        f.fragmentId = id;
        f.performCreate();
        View v = f.performCreateView(parent instanceof ViewGroup ? (ViewGroup) parent : null);
        if (v == null) throw new IllegalStateException("Fragment " + name + " did not create a view.");
        if (id != View.NO_ID) v.setId(id);
        f.performStart();
        return v;
    }

    void remove(Fragment f) {
        if (!added.remove(f)) return;
        View v = f.view;
        if (f.containerId != 0 && v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        f.performDestroy();
    }

    public void dispatchDestroy() {
        for (Fragment f : new ArrayList<>(added)) remove(f);
    }
}
