/*
 * Persists one string set of favorites under key "fav" in the private preferences file "info".
 * Reads return null until a set has been saved. Writes use apply(), which updates memory at once
 * and writes to disk in the background.
 */
package app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FavoritesStore {
    public SharedPreferences preferences;

    public FavoritesStore(Activity activity) {
        preferences = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    public Set<String> getFavorites() {
        return preferences.getStringSet("fav", null);
    }

    public void setFavorites(Set<String> set) {
        preferences.edit().putStringSet("fav", set).apply();
    }
}
