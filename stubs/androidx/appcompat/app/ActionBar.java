// Stand-in for AndroidX's ActionBar (androidx.appcompat.app), written for this build: hands on to the platform action bar.
package androidx.appcompat.app;

public class ActionBar {
    public final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) { this.bar = bar; }

    // setDisplayHomeAsUpEnabled
    public void m(boolean showHomeAsUp) { bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    // setDisplayShowHomeEnabled(true)
    public void n() { bar.setDisplayShowHomeEnabled(true); }

    // setTitle
    public void o(CharSequence title) { bar.setTitle(title); }
}
