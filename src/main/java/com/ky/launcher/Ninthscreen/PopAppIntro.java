/*
 * PopupWindow subclass that declares no members, so it behaves exactly as PopupWindow.
 */
package com.ky.launcher.Ninthscreen;

import android.widget.PopupWindow;

class PopAppIntro extends PopupWindow{
}
