/*
 * Plain holder that pairs a drawable with its display name string.
 */
package com.ky.launcher.Ninthscreen;

import android.graphics.drawable.Drawable;

class ScreenItem {

	public Drawable m_theDrawable;
	public String m_strName;
	
}
