/*
 * Result holder pairing a local file path with the URL it was downloaded from.
 */
package com.ky.launcher.DSManager;

public class ImageResult extends DSResult {
	public String mstrLocalPath;
	public String mstrDownUrl;
}
