/*
 * A callback through which a drag grid reports whether an item change has finished.
 */
package com.ky.launcher.setting;

public interface OnItemCompleteChangedListener{
	boolean onItemCompleteChanged(boolean isCompleteChangeCompleted);
}
