/*
 * One navigation entry on a page: id, name, app-or-category flag, display style, order and colour.
 */
package com.ky.launcher.data;

public class NaviInfo
{
	public int miNaviID;
	public String mstrNaviName;
	public int miFlag;         //标识：0=应用程序，1=分类
	public int miShowType;     //图标展示风格
	public int miShowOrder;    //图标展示顺序
	public int miBackColor;
}
