// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** String values in named SharedPreferences files. */
public class PreferencesUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The value under key in file, or null. */
    public static String get(Context context, String file, String key) {
        Object value = prefs(context, file).getAll().get(key);
        return value == null ? null : value.toString();
    }

    public static void save(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }

    /** Replaces the whole content of file with the map (values stored as strings). */
    public static void save(Context context, String file, Map<String, ?> map) {
        SharedPreferences.Editor editor = prefs(context, file).edit().clear();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                editor.putString(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
        editor.commit();
    }

    /** A copy of everything in file; empty, never null, when there is nothing. */
    public static HashMap<String, ?> getAll(Context context, String file) {
        return new HashMap<String, Object>(prefs(context, file).getAll());
    }
}
