/*
 * Forwards every broadcast it receives, without reading the intent, to the DSManager singleton's
 * network-change handler.
 */
package com.ky.launcher.DSManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {

	  private static final String TAG = "NetworkReciver";

	  @Override
	  public void onReceive(Context context, Intent intent) {
	     // InterruptedException is caught and printed, so onReceive always returns normally.
	     try {
	    	 DSManager.Instance().OnNetConnectChange();
	     } catch (InterruptedException e) {
				e.printStackTrace();
	     }
	  }
}
