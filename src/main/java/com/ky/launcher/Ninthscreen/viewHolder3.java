/*
 * Holder that keeps one TextView and one ImageView reference per row.
 */
package com.ky.launcher.Ninthscreen;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *用于普通项目的holder
 */
class viewHolder3 {
    TextView textView;
    ImageView imageView;
}
