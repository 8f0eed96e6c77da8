/*
 * Local app entry built from a ResolveInfo and filed under the recent-apps class id.
 */
package com.ky.launcher.dataThing;

import android.content.pm.ResolveInfo;

import com.ky.launcher.viewThing.CellLayout;

public class Info_RecentMask extends Info_LocalApps {
    public Info_RecentMask(ResolveInfo info) {
        super(info , CellLayout.LOCAL_CLASS_ID_RECENT);
    }    
}
