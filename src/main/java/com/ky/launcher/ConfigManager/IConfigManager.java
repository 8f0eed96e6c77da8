/*
 * Contract for a key-value store: write any object, read with a default.
 */
package com.ky.launcher.ConfigManager;

public interface IConfigManager {    
	
	public void setValue(String key, Object value);
    
    public Object getValueFromConfigFile(String key, Object defaultValue);
}
