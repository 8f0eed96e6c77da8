/*
 * Forwards every broadcast it receives, without reading the intent, to the DSManager singleton's
 * wallpaper-change handler.
 */
package com.ky.launcher.DSManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WallpaperChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
     DSManager.Instance().OnWallpaperChange();
  }
}
