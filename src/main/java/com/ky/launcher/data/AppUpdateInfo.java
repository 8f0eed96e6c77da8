package com.ky.launcher.data;

public class AppUpdateInfo extends AppLocalInfo
{
	private static final long serialVersionUID = 1L;
}
