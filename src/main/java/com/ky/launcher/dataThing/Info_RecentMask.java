package com.ky.launcher.dataThing;

import android.content.pm.ResolveInfo;

public class Info_RecentMask extends Info_LocalApps {
    public Info_RecentMask(ResolveInfo info) {
        super(info , -1);
    }    
}
