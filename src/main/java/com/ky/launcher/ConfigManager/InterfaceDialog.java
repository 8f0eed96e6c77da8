/*
 * Callback that receives a dialog and the id of its pressed button.
 */
package com.ky.launcher.ConfigManager;

import android.content.DialogInterface;

public interface InterfaceDialog {
    public void onDialogClick(DialogInterface dialog, int which);
}
