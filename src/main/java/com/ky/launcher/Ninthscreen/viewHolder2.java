/*
 * Holder that keeps one TextView reference for a reused row view.
 */
package com.ky.launcher.Ninthscreen;

import android.widget.TextView;

/**
 * 排版用的View的持有类
 */
class viewHolder2 {
    TextView textView;
}
