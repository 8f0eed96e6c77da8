/*
 * Adds size text, language and screenshots to the base record. Its mstrIntro and mstrDeveloper
 * hide the inherited fields, so the base Copy never fills them.
 */
package com.ky.launcher.data;

import java.util.ArrayList;

public class AppDetailInfo extends AppBaseInfo
{
	public String mstrIntro = "";
	public String mstrSize = ""; //大小
	public String mstrDeveloper = "";
	public int miLanguage = 0;
	public ArrayList<ImageInfo> mImageInfoList = new ArrayList<ImageInfo>();
}
