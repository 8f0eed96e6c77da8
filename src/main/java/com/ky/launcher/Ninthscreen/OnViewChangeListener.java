/*
 * Single-method callback that is passed an int named view on a view change.
 */
package com.ky.launcher.Ninthscreen;

public interface OnViewChangeListener
{
	public void onViewChange(int view);
}
