/*
 * Shows an AlertDialog at most once per title by keeping a Boolean flag under the title as key in
 * ConfigManager. Each method reads the flag first and sets it to true right after showing the
 * dialog. In create, every button press and back-key cancel sets the flag back to false, so a
 * later call can show the dialog again, and button presses go to the subclass's onDialogClick.
 * createClickNetAppDialog never clears the flag. It forwards only the negative button and
 * re-enables item moving on the adapter when the dialog closes.
 */
package com.ky.launcher.ConfigManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ky.launcher.Adapters.BaseGridAdapter;

public abstract class AbstractDialog implements InterfaceDialog {

	public void create(Context ctt, final String title, String content,
			int iconImageId, String positiveMsg, String negativeMsg) {

		// ConfigManager must be initialised with a context before the flag below can be read.
		ConfigManager.Instance().init(ctt);

		// The default false means a title never stored shows the dialog on the first call.
		boolean isCreated = (Boolean)ConfigManager.Instance().getValueFromConfigFile(title, false);
		if (!isCreated) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ctt);

			builder.setTitle(title);
			builder.setMessage(content);
			builder.setIcon(iconImageId);
			// 返回键取消时也可再次弹出
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					ConfigManager.Instance().setValue(title, false);
				}
			});

			// If there are not cancel button, only "Ok" button will display
			if (negativeMsg != null) {
				builder.setNegativeButton(negativeMsg,
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								ConfigManager.Instance().setValue(title, false);
								onDialogClick(dialog, which);
							}

						});

				// With a negative label, both buttons are added; otherwise only the positive one.
				builder.setPositiveButton(positiveMsg,
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								ConfigManager.Instance().setValue(title, false);
								onDialogClick(dialog, which);
							}

						});
			} else {
				builder.setPositiveButton(positiveMsg,
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								ConfigManager.Instance().setValue(title, false);
								onDialogClick(dialog, which);
							}
						});
			}
			builder.create().show();
			// Setting the flag only after show means a repeat call while this dialog is open
			// builds no duplicate.
			ConfigManager.Instance().setValue(title, true);
		}
	}
	
	public void createClickNetAppDialog(
			Context ctt,
			final String title,
			String content,
			int iconImageId,
			String positiveMsg,
			String negativeMsg,
			final BaseGridAdapter localAppAdapter) {
		ConfigManager.Instance().init(ctt);
		boolean isCreated = (Boolean)ConfigManager.Instance().getValueFromConfigFile(title, false);
		if (!isCreated) {
			final Dialog clickDialog;
			clickDialog = new AlertDialog.Builder(ctt).setTitle(title).setMessage(content)
					.setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onDialogClick(dialog, which);
						}
					}).create();
			// Back key and outside touches cannot close this dialog, so only a button press ends
			// it, and that always passes through the dismiss listener below.
			clickDialog.setCancelable(false);
			clickDialog.setCanceledOnTouchOutside(false);
			clickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Item moving is restored on dismissal whichever button was pressed.
					localAppAdapter.canItemMove = true;
				}
			});
			clickDialog.show();
			ConfigManager.Instance().setValue(title, true);
		}
	}
}
