/*
 * Describes one app screenshot: id, orientation, remote URL, resolution type and local path.
 */
package com.ky.launcher.data;

public class ImageInfo
{
	public int miId;
	public int miVHType;     //标识：0=横幅，1=竖幅
	public String mstrUrl;
	public int miSTType;     //标识：0=适合TV分辨率，1=适合手机分辨率
	public String mstrLocalUrl;
}
