/*
 * A process-wide singleton that stores booleans, ints and strings in one private SharedPreferences
 * file. init must run before setValue or getValueFromConfigFile, because mPreferences is only
 * assigned there. CrashApplication does this in its onCreate.
 */
package com.ky.launcher.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager implements IConfigManager {

	private static ConfigManager mInstance = null;
	private Context mContext = null;
	private SharedPreferences mPreferences = null;

	public static synchronized ConfigManager Instance() {
		if (mInstance == null)
			mInstance = new ConfigManager();
		return mInstance;
	}

	// 可重复调用,同一个应用只打开一次配置文件
	public void init(Context ctx) {
		// Comparing application contexts makes repeated init calls from different activities reuse
		// the open preferences.
		Context app = ctx.getApplicationContext();
		if (mContext != app) {
			mContext = app;
			mPreferences = app.getSharedPreferences(ConfigConstant.CONFIGFILENAME, ConfigConstant.PRIVATE_MODE);
		}
	}

	@Override
	public void setValue(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		key = String.valueOf(key);
		// Booleans and Integers keep their type, and anything else is stored as text, e.g. a Long
		// 5 becomes "5" and null becomes "null".
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else
			editor.putString(key, String.valueOf(value));
		// commit writes synchronously before returning.
		editor.commit();
	}

	// 返回值与默认值同类型
	@Override
	public Object getValueFromConfigFile(String key, Object defaultValue) {
		key = String.valueOf(key);
		// The default's type picks the getter, so callers must pass a default of the type that was
		// stored.
		if (defaultValue instanceof Boolean)
			return mPreferences.getBoolean(key, (Boolean) defaultValue);
		if (defaultValue instanceof Integer)
			return mPreferences.getInt(key, (Integer) defaultValue);
		return mPreferences.getString(key, (String) defaultValue);
	}
}
