/*
 * Wraps a private SharedPreferences file with an in-memory cache for each value type. A put
 * updates the cache and commits to disk at once. A get reads the file only the first time a key is
 * requested and serves every later call from the cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class BasePrefs {
    protected Context context = null;
    protected SharedPreferences prefs;

    private HashMap<String, Long> longValues = new HashMap<>();
    private HashMap<String, Integer> intValues = new HashMap<>();
    private HashMap<String, Float> floatValues = new HashMap<>();
    private HashMap<String, Boolean> boolValues = new HashMap<>();
    private HashMap<String, String> stringValues = new HashMap<>();

    public BasePrefs(Context context,String name) {
        this.context = context;
        this.prefs = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }


    public boolean putInt(String key,int value){
        intValues.put(key,value);
        // commit() writes synchronously and returns whether the write succeeded. The cache has
        // already been updated even if the commit fails.
        return prefs.edit().putInt(key,value).commit();
    }

    public boolean putBoolean(String key,boolean value){
        boolValues.put(key,value);
        return prefs.edit().putBoolean(key,value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A missing key caches the default it was first read with. For example, getBoolean("k",
        // true) followed by getBoolean("k", false) returns true both times until putBoolean writes
        // the key.
        if (!boolValues.containsKey(key)) {
            boolValues.put(key, prefs.getBoolean(key, defValue));
        }
        return boolValues.get(key);
    }

    public int getInt(String key, int def) {
        // Follows the same read-once rule as getBoolean: the first default used for an absent key
        // is kept.
        if (!intValues.containsKey(key)){
            intValues.put(key,prefs.getInt(key,def));
        }
        return intValues.get(key);
    }
}
