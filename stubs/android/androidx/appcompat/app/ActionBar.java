// Stand-in for androidx.appcompat.app.ActionBar: wraps the platform window action bar.
package androidx.appcompat.app;

/**
 * Only three setters, each forwarded to the platform bar, unlike AppCompat's abstract ActionBar
 * with many more.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean on) {
        bar.setDisplayHomeAsUpEnabled(on);
    }

    public void setHomeButtonEnabled(boolean on) {
        bar.setHomeButtonEnabled(on);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
