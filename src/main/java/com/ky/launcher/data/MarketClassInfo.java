/*
 * A serializable market category with order, app count, icon URLs and an optional list of
 * subcategories that starts out null.
 */
package com.ky.launcher.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketClassInfo implements Serializable
{
	private static final long serialVersionUID = -7280687405958042961L;
	public int miID = 0;
	public String mstrName = "";
	public int miOrder = 0;
	public int miAppCount = 0;
	public String mstrIconWebUrl = "";
	public String mstrIconLocalUrl = "";
	public int miTag = 0;
	public boolean mbHasSubClass = false;
	public ArrayList<MarketClassInfo> mstrSubClassList = null;

	/**
	 * Every call replaces the subcategory list with a new empty one, whatever aValue is, and any
	 * children already in the list are dropped.
	 */
	public void SetHasSubClass(boolean aValue)
	{
		this.mbHasSubClass = aValue;
		mstrSubClassList = new ArrayList<MarketClassInfo>();
	}
}
