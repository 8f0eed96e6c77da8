/*
 * Base for the app's activities: an empty onClick lets subclasses register themselves as click
 * listeners and call super, and InstallApk passes a downloaded apk to the system installer.
 */
package com.ky.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class BaseActivity extends Activity implements View.OnClickListener {

	// 安装结果中带回的应用id
	public static final String KEY_KYID = "kyid";

	@Override
	public void onClick(View v) {
	}

	// 交给系统安装器安装下载好的apk
	public void InstallApk(String apkPath, int kyId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.putExtra(KEY_KYID, kyId);
		// Request code 0, so the installer's result comes back to onActivityResult with request
		// code 0 and the kyid extra on the sent intent.
		startActivityForResult(intent, 0);
	}
}
