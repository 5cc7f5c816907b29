/*
 * Wraps one private SharedPreferences file with per-type in-memory maps, so each key is read from
 * disk at most once per instance and type. Reads fill the map on a miss; writes update the map and
 * then commit synchronously.
 */
package com.brinedor.adlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class BaseCache {
    public Context context= null;
    /** preferences **/
    protected SharedPreferences sp;
	/**
	 * Each value type has its own map, so the same key read as int and as long is cached
	 * separately.
	 */
	private HashMap<String, Long> cacheLongMap =new HashMap<String, Long>();
	private HashMap<String, Integer> cacheIntMap =new HashMap<String, Integer>();
	private HashMap<String, Float> cacheFloatMap =new HashMap<String, Float>();
	private HashMap<String, Boolean> cacheBooleanMap =new HashMap<String, Boolean>();
	private HashMap<String, String> cacheStrMap =new HashMap<String, String>();


    public BaseCache(Context context, String preName) {
        this.context = context;
        this.sp = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
    }

	public boolean getBoolean(String key,boolean defValue){
		// On a miss the value returned, including defValue when the key is absent, is stored;
		// later calls return it and ignore their own defValue.
		if(!cacheBooleanMap.containsKey(key)){
			boolean value= sp.getBoolean(key, defValue);
			cacheBooleanMap.put(key, value);
			return value;
		}else
			return cacheBooleanMap.get(key);
	}
	public float getFloat(String key,float defValue){
		if(!cacheFloatMap.containsKey(key)){
			float value= sp.getFloat(key, defValue);
			cacheFloatMap.put(key, value);
			return value;
		}else
			return cacheFloatMap.get(key);
	}
	public int getInt(String key,int defValue){
		if(!cacheIntMap.containsKey(key)){
			int value= sp.getInt(key, defValue);
			cacheIntMap.put(key, value);
			return value;
		}else
			return cacheIntMap.get(key);
	}

	public long getLong(String key,long defValue){
		if(!cacheLongMap.containsKey(key)){
			long value= sp.getLong( key, defValue);
			cacheLongMap.put(key, value);
			return value;
		}else
			return cacheLongMap.get(key);
	}
	public String getString(String key,String defValue){
		if(!cacheStrMap.containsKey(key)){
			// A null defValue for a missing key caches null, and later calls return null rather
			// than their own default.
			String value= sp.getString(key, defValue);
            cacheStrMap.put(key, value);
			return value;
		}else
			return cacheStrMap.get(key);
	}
	public boolean put(String key, float value) {
		cacheFloatMap.put(key, value);
		// commit writes synchronously and returns its success flag; the map was already updated,
		// so reads see the new value even when this returns false.
		return sp.edit().putFloat(key, value).commit();
	}
	public boolean put(String key, int value) {
		cacheIntMap.put(key, value);
		return sp.edit().putInt(key, value).commit();
	}
	public boolean put(String key, long value) {
		cacheLongMap.put(key, value);
		return sp.edit().putLong(key, value).commit();
	}

	public boolean put(String key, String value) {
		cacheStrMap.put(key, value);
		return sp.edit().putString(key, value).commit();
	}
	public boolean put(String key, boolean value) {
		cacheBooleanMap.put(key, value);
		return sp.edit().putBoolean(key, value).commit();
	}
}
