// Stand-in for AndroidX's Fragment (androidx.fragment.app), written for this build: hosted by the AppCompatActivity stand-in.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class Fragment {
    // Obfuscated state: k = state (-1 none, 0 attached, 1 created, 2 view created, 7 resumed),
    // c0 = listeners run on attach, M = "super was called" flag
    public int k = -1;
    public final ArrayList<p_2> c0 = new ArrayList<>();
    public boolean M;
    Bundle arguments;
    AppCompatActivity host;
    FragmentManager manager;
    String tag;
    int containerId, fragmentId;
    View view;
    LayoutInflater inflater;

    public static Fragment instantiate(Context context, String className) {
        try {
            return (Fragment) context.getClassLoader().loadClass(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    public void onCreate(Bundle savedInstanceState) { M = true; }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onDestroyView() { M = true; }
    public void onDestroy() { M = true; }

    public AppCompatActivity getActivity() { return host; }
    public Context getContext() { return host; }
    public View getView() { return view; }
    public void setArguments(Bundle args) { arguments = args; }
    public Bundle getArguments() { return arguments; }
    public FragmentManager getParentFragmentManager() {
        if (manager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return manager;
    }
    /**
     * With no host this throws NullPointerException, where AndroidX throws IllegalStateException.
     */
    public final String getString(int resId) { return host.getString(resId); }
    public final LayoutInflater getLayoutInflater() { return inflater != null ? inflater : (inflater = onGetLayoutInflater()); }
    LayoutInflater onGetLayoutInflater() { return host.getLayoutInflater(); }
    /**
     * No host gives NullPointerException here too, not AndroidX's IllegalStateException.
     */
    public void startActivity(Intent intent) { host.startActivity(intent); }

    // Registers with the host's result registry once attached (at once when already attached)
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<? super O> callback) {
        if (k > 1) throw new IllegalStateException("Fragment " + this + " is attempting to registerForActivityResult after being created.");
        AtomicReference<ActivityResultLauncher<I>> ref = new AtomicReference<>();
        p_2 listener = new p_2(this, new o_2(this), ref, contract, callback);
        if (k >= 0) listener.a(); else c0.add(listener);
        return new q_2<I>(this, ref, contract);
    }

    // Lifecycle driven by the FragmentManager
    void performAttach(AppCompatActivity activity, FragmentManager fm, int container, String t) {
        host = activity; manager = fm; containerId = container; tag = t; k = 0;
        for (p_2 l : c0) l.a();
        c0.clear();
    }
    /**
     * Creation always gets a null saved state here; nothing is saved or restored.
     */
    void performCreate() { k = 1; onCreate(null); }
    View performCreateView(ViewGroup container) {
        view = onCreateView(getLayoutInflater(), container, null);
        if (view != null) onViewCreated(view, null);
        k = 2;
        return view;
    }
    /**
     * Jumps straight to the resumed state with no onStart or onResume calls, unlike AndroidX.
     */
    void performStart() { k = 7; }
    void performDestroy() {
        onDestroyView();
        view = null;
        onDestroy();
        host = null; manager = null; inflater = null; k = -1;
    }
}
