// Stand-in for the update plug-in's download progress bar (com.popapkPlugin.view.UpdataAPPProgressBar), not served by any registry.
package com.popapkPlugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条（0-100）
 */
public class UpdataAPPProgressBar extends ProgressBar {
    public UpdataAPPProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
