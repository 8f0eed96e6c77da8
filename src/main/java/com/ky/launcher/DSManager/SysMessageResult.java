/*
 * Result describing one system message: its id, type, title, URL and content.
 */
package com.ky.launcher.DSManager;

public class SysMessageResult extends DSResult {
	public int miID;
	public int miMessageType;
	public String mstrTitle;
	public String mstrUrl;
	public String mstrContent;
}
