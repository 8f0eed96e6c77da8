/*
 * Holder that keeps one ImageView reference for a reused item view.
 */
package com.ky.launcher.Ninthscreen;

import android.widget.ImageView;

/**
 * 用于九宫格项目的holder。
 */
class viewHolder4 {
    ImageView m_image;
}
