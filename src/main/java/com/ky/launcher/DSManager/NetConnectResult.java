/*
 * Result reporting whether a connection exists, its type, and the mbHasDown flag.
 */
package com.ky.launcher.DSManager;

public class NetConnectResult extends DSResult {
	public boolean mbConnect;
	public int miConnetType;
	public boolean mbHasDown;
}
