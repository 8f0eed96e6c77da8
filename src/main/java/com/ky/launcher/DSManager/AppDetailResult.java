/*
 * Result record extending DSResult with an integer id, intro text that starts empty, a detail URL
 * and a list of ImageInfo entries.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.ImageInfo;

import java.util.ArrayList;

public class AppDetailResult extends DSResult {
	public int miKYID = 0;
	public String mstrIntro = "";
	public String mstrDetailUrl;
	public ArrayList<ImageInfo> mImageInfoList = new ArrayList<ImageInfo>();		
}
